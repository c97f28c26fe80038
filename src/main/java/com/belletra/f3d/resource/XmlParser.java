/*
 * Parses an XML document into a DOM root element and returns attribute values with placeholders
 * filled in. Each constructor parses the input and then caches the attributes of the first var
 * element. getAttributeValue applies three substitutions in a fixed order: first a "?" in file or
 * texture attributes becomes the sibling name attribute, then each "$var" from that cached map is
 * replaced, and finally the one pair set by addVar is applied.
 */
package com.belletra.f3d.resource;

import android.content.Context;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlParser {
	/**
	 * Only one added pair is held at a time; a later addVar overwrites it, and the pair is applied
	 * only while both fields are non-null.
	 */
	private String mAddedVarName;
	private String mAddedVarValue;
	/**
	 * Attributes of the first descendant element named var, or null when the document has none.
	 */
	private NamedNodeMap mVarMap;
	private Element mXmlRoot;

	/**
	 * 从assets目录下寻找指定的xml文件，然后建立XmlParser对象<br>
	 * <b>注意：文本中不要随便出现$符号</b>
	 * 
	 * @param context
	 *            上下文，通常使用ApplicationContext
	 * @param xmlFileName
	 *            xml文件的路径（相对assets目录），例如models/LevelScene/levelScene.xml
	 */
	public XmlParser(Context context, String xmlFileName) {
		try {
			InputStream inputStream = context.getResources().getAssets()
					.open(xmlFileName);
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			mXmlRoot = builder.parse(inputStream).getDocumentElement();
			initVar();
		} catch (Exception e) {
			e.printStackTrace();
			// Parse failures propagate as unchecked exceptions, so no parser exists with a null
			// root.
			throw new RuntimeException(e);
		}
	}

	/**
	 * 通过指定的文件输入流，建立XmlParser对象 <br>
	 * <b>注意：文本中不要随便出现$符号</b>
	 * 
	 * @param inputStream
	 *            指定的文件输入流
	 */
	public XmlParser(InputStream inputStream) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory
					.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			mXmlRoot = builder.parse(inputStream).getDocumentElement();
			initVar();
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	public NodeList getNodes(String objectName) {
		NodeList nodes = mXmlRoot.getElementsByTagName(objectName);
		return nodes;
	}

	/**
	 * Example: file="$path/?.obj" with name="tree" and a var element path="models" gives
	 * "models/tree.obj". Returns null when the attribute is absent and doAssert is false.
	 */
	public String getAttributeValue(NamedNodeMap map, String name,
			boolean doAssert) {
		String value = null;
		Node node = map.getNamedItem(name);
		if (node != null) {
			value = node.getNodeValue();
			value = replaceDefaultVar(value, name, map);
			value = replaceVar(value);

			if (mAddedVarName != null && mAddedVarValue != null) {
				// xml中的变量替换完成后，再替换加入的变量
				value = replaceAddedVar(value);
			}

		} else {
			if (doAssert) {
				throw new RuntimeException("lack attribute: " + name);
			}
		}
		return value;
	}

	public String getAttributeValue(NamedNodeMap map, String name,
			String defaultValue) {
		String ret = getAttributeValue(map, name, false);

		if (ret == null) {
			// The default value is returned as given, with no substitution.
			ret = defaultValue;
		}

		return ret;

	}

	private String replaceAddedVar(String value) {
		return value.replace(mAddedVarName, mAddedVarValue);
	}

	private void initVar() {
		// The name lookup searches descendants of the root only, and item(0) yields null on an
		// empty list.
		Node node = getNodes("var").item(0);
		if (node != null) {
			mVarMap = node.getAttributes();
		} else {
			mVarMap = null;
		}

	}

	private String replaceDefaultVar(String value, String attributeName,
			NamedNodeMap map) {
		// file、texture 中的 ? 替换成 name 属性的值
		if (attributeName.equals("file") || attributeName.equals("texture")) {
			Node node = map.getNamedItem("name");
			String replace;
			if (node != null) {
				replace = map.getNamedItem("name").getNodeValue();
				value = value.replace("?", replace);
			}
		}

		return value;
	}

	private String replaceVar(String value) {
		if (mVarMap == null) {
			return value;
		}
		int len = mVarMap.getLength();
		for (int i = 0; i < len; i++) {
			String var = mVarMap.item(i).getNodeName();
			var = "$" + var;
			String varValue = mVarMap.item(i).getNodeValue();
			// Values are replaced one variable at a time in map order, so text from one variable's
			// value can be matched by a later variable.
			value = value.replace(var, varValue);
		}
		return value;
	}

	/**
	 * 
	 * @param name
	 *            属性值中要被替换的文本
	 * @param value
	 *            替换后的文本
	 */
	public void addVar(String name, String value) {
		mAddedVarName = name;
		mAddedVarValue = value;
	}

	/**
	 * The argument is not checked, and the single added pair is always cleared.
	 */
	public void removeVar(String name) {
		mAddedVarName = null;
		mAddedVarValue = null;
	}

	public String getRootAttribute(String name) {
		// Per DOM, a missing attribute yields an empty string, and no substitution is done here.
		return mXmlRoot.getAttribute(name);
	}

}
