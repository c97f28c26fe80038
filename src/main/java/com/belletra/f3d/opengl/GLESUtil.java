/*
 * Static helpers around the Android GLES20 bindings: building a shader program from source strings
 * or asset files, reading the device's OpenGL ES major version from PackageManager, and logging GL
 * state for debugging. createShaderProgramFromAssets reads both files with loadFromAssetsFile and
 * hands the text to createShaderProgram. That method compiles each stage with loadShader, attaches
 * both, links and checks the link status. The class keeps no state, and every GLES20 call acts on
 * the GL context current on the calling thread, so these methods belong on the rendering thread.
 * Failures surface as RuntimeException.
 */
package com.belletra.f3d.opengl;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.opengl.GLES20;

import com.belletra.f3d.debug.WLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GLESUtil
{
    ///////////////////////////////////////////////////////////////////////////
    // public methods
    public static void checkGLError(String op)
    {
        // glGetError returns and clears one error flag, so this reports only one pending error and
        // must be called right after the operation it names.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR)
        {
            WLog.d(op + " error: " + error);
            throw new RuntimeException("GLES-20 " + op + " error: " + error);
        }
    }

    /**
     * Both shaders are compiled before the program is created, so a compile error throws from
     * loadShader before any program object exists.
     */
    public static int createShaderProgram(String vertexShader, String fragmentShader)
    {
        int vertexshader = loadShader(GLES20.GL_VERTEX_SHADER, vertexShader);
        int pixelshader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader);

        int program = GLES20.glCreateProgram();
        if (program == 0)
        {
            throw new RuntimeException("can't create program");
        }

        GLES20.glAttachShader(program, vertexshader);
        GLESUtil.checkGLError("glAttachShader: vertexShader");
        GLES20.glAttachShader(program, pixelshader);
        GLESUtil.checkGLError("glAttachShader: fragmentShader");

        GLES20.glLinkProgram(program);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the info log goes to WLog, then the program is deleted so no half-built
        // object remains, and the call throws.
        if (linkStatus[0] != GLES20.GL_TRUE)
        {
            WLog.d("shader link error: " + GLES20.glGetProgramInfoLog(program));

            // delete the program
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("can't link program");
        }

        return program;
    }

    public static int createShaderProgramFromAssets(Context context, String vertexFile, String fragmentFile)
    {
        String v = loadFromAssetsFile(context, vertexFile);
        String f = loadFromAssetsFile(context, fragmentFile);

        return GLESUtil.createShaderProgram(v, f);
    }

    /**
     * Scans system features for the one with a null name, which carries reqGlEsVersion, and
     * returns its major part. A null or empty list, no such entry, or GL_ES_VERSION_UNDEFINED all
     * give 1.
     */
    public static int getVersionFromPackageManager(Context context)
    {
        PackageManager packageManager = context.getPackageManager();
        FeatureInfo[] featureInfos = packageManager.getSystemAvailableFeatures();
        if (featureInfos != null && featureInfos.length > 0)
        {
            for (FeatureInfo featureInfo : featureInfos)
            {
                // Null feature name means this feature is the open gl es version feature.
                if (featureInfo.name == null)
                {
                    if (featureInfo.reqGlEsVersion != FeatureInfo.GL_ES_VERSION_UNDEFINED)
                    {
                        return getMajorVersion(featureInfo.reqGlEsVersion);
                    }
                    else
                    {
                        // Default to version 1.
                        return 1;
                    }
                }
            }
        }

        // Default to version 1.
        return 1;
    }

    /**
     * Reads the asset one byte at a time into memory and decodes it as UTF-8. Each CRLF pair
     * becomes LF so shader sources get uniform line ends, while a lone CR is left unchanged. An
     * IOException is printed and rethrown unchecked.
     */
    public static String loadFromAssetsFile(Context context, String file)
    {
        try
        {
            InputStream in = context.getResources().getAssets().open(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            int ch;
            while (true)
            {
                ch = in.read();
                if (ch == -1)
                {
                    break;
                }
                out.write(ch);
            }
            byte[] buff = out.toByteArray();
            out.close();
            in.close();

            // replace \r\n to \n
            String ret = new String(buff, "UTF-8");
            ret = ret.replaceAll("\\r\\n", "\n");
            return ret;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // rethrow the exception
            throw new RuntimeException(e);
        }
    }

    public static void printGLEnabled(Context context)
    {
        // On a device reporting an ES major version below 2 it returns without touching GLES20.
        if (getVersionFromPackageManager(context) < 2)
        {
            return;
        }

        WLog.d("GL_BLEND is: " + GLES20.glIsEnabled(GLES20.GL_BLEND));
        WLog.d("GL_CULL_FACE is: " + GLES20.glIsEnabled(GLES20.GL_CULL_FACE));
        WLog.d("GL_DEPTH_TEST is: " + GLES20.glIsEnabled(GLES20.GL_DEPTH_TEST));
        WLog.d("GL_DITHER is: " + GLES20.glIsEnabled(GLES20.GL_DITHER));
        WLog.d("GL_POLYGON_OFFSET_FILL is: " + GLES20.glIsEnabled(GLES20.GL_POLYGON_OFFSET_FILL));
        WLog.d("GL_SAMPLE_ALPHA_TO_COVERAGE is: " + GLES20.glIsEnabled(GLES20.GL_SAMPLE_ALPHA_TO_COVERAGE));
        WLog.d("GL_SAMPLE_COVERAGE is: " + GLES20.glIsEnabled(GLES20.GL_SAMPLE_COVERAGE));
        WLog.d("GL_SCISSOR_TEST is: " + GLES20.glIsEnabled(GLES20.GL_SCISSOR_TEST));
        WLog.d("GL_STENCIL_TEST is: " + GLES20.glIsEnabled(GLES20.GL_STENCIL_TEST));
    }

    public static void printGLVersion(Context context)
    {
        if (getVersionFromPackageManager(context) < 2)
        {
            return;
        }

        WLog.d("GL vendor:" + GLES20.glGetString(GLES20.GL_VENDOR));
        WLog.d("GL version:" + GLES20.glGetString(GLES20.GL_VERSION));
        WLog.d("GL renderer:" + GLES20.glGetString(GLES20.GL_RENDERER));
        WLog.d("GLSL version:" + GLES20.glGetString(GLES20.GL_SHADING_LANGUAGE_VERSION));
        // The extensions string is space separated, so each space becomes a newline to log one
        // extension per line.
        WLog.d("GL extensions:" + GLES20.glGetString(GLES20.GL_EXTENSIONS).replace(" ", "\n"));
    }

    /**
     * Needs at least 16 floats, else ArrayIndexOutOfBoundsException. Values go out in array order
     * with a newline after every fourth, so indices 0 to 3 form the first line.
     */
    public static void printMatrix(String name, float[] matrix)
    {
        WLog.d("matrix " + name + ": ");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++)
        {
            sb.append(matrix[i]).append(", ");
            if ((i + 1) % 4 == 0)
            {
                sb.append('\n');
            }
        }
        WLog.d(sb.toString());
    }

    /**
     * Logs the delete, link and validate flags, the info-log length and the counts, then each
     * active attribute and uniform. param is reused for every query, so each count is copied out
     * before the next query overwrites it; those copies bound the two loops.
     */
    public static void showProgramState(int program)
    {
        WLog.d("---------------------------------");
        int[] param = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_DELETE_STATUS, param, 0);
        WLog.d("GL_DELETE_STATUS:  " + (param[0] == GLES20.GL_TRUE));
        checkGLError("upload shader 2");

        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, param, 0);
        WLog.d("GL_LINK_STATUS:  " + (param[0] == GLES20.GL_TRUE));
        checkGLError("upload shader 2");

        GLES20.glGetProgramiv(program, GLES20.GL_VALIDATE_STATUS, param, 0);
        WLog.d("GL_VALIDATE_STATUS:  " + (param[0] == GLES20.GL_TRUE));
        checkGLError("upload shader 2");

        GLES20.glGetProgramiv(program, GLES20.GL_INFO_LOG_LENGTH, param, 0);
        WLog.d("GL_INFO_LOG_LENGTH:  " + param[0]);
        checkGLError("upload shader 2");

        GLES20.glGetProgramiv(program, GLES20.GL_ATTACHED_SHADERS, param, 0);
        WLog.d("GL_ATTACHED_SHADERS:  " + param[0]);

        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTES, param, 0);
        WLog.d("GL_ACTIVE_ATTRIBUTES:  " + param[0]);
        int attributeNum = param[0];

        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_ATTRIBUTE_MAX_LENGTH, param, 0);
        WLog.d("GL_ACTIVE_ATTRIBUTE_MAX_LENGTH:  " + param[0]);

        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORMS, param, 0);
        WLog.d("GL_ACTIVE_UNIFORMS:  " + param[0]);
        int uniformNum = param[0];

        GLES20.glGetProgramiv(program, GLES20.GL_ACTIVE_UNIFORM_MAX_LENGTH, param, 0);
        WLog.d("GL_ACTIVE_UNIFORM_MAX_LENGTH:  " + param[0]);

        WLog.d("---------------------------------");

        // Names are read into a 32-byte buffer, and GL truncates longer names to fit, counting the
        // terminating null. A new array each pass keeps bytes of a longer earlier name out of the
        // next.
        final int tempLen = 32;
        int[] length = new int[1];
        int[] size = new int[1];
        int[] type = new int[1];
        byte[] name;
        for (int i = 0; i < attributeNum; i++)
        {
            name = new byte[tempLen];
            GLES20.glGetActiveAttrib(program, i, tempLen, length, 0, size, 0, type, 0, name, 0);

            WLog.d("Attrib name: " + new String(name));
            WLog.d("Attrib type: " + getAttributeType(type[0]));
            WLog.d("Attrib size: " + size[0]);

            WLog.d("---------------------------------");
        }
        for (int i = 0; i < uniformNum; i++)
        {
            name = new byte[tempLen];
            GLES20.glGetActiveUniform(program, i, tempLen, length, 0, size, 0, type, 0, name, 0);

            WLog.d("uniform name: " + new String(name));
            // Uniform types go through the same mapper, so samplers or integer types show as an
            // undefined type with their numeric code.
            WLog.d("uniform type: " + getAttributeType(type[0]));
            WLog.d("uniform size: " + size[0]);

            WLog.d("---------------------------------");
        }
    }

    /**
     * Only the seven float scalar, vector and matrix types have names here; any other code, such
     * as an int type, prints as undefined type followed by the number.
     */
    private static String getAttributeType(int type)
    {
        String s;
        switch (type)
        {
        case GLES20.GL_FLOAT:
            s = "GL_FLOAT";
            break;

        case GLES20.GL_FLOAT_VEC2:
            s = "GL_FLOAT_VEC2";
            break;

        case GLES20.GL_FLOAT_VEC3:
            s = "GL_FLOAT_VEC3";
            break;

        case GLES20.GL_FLOAT_VEC4:
            s = "GL_FLOAT_VEC4";
            break;

        case GLES20.GL_FLOAT_MAT2:
            s = "GL_FLOAT_MAT2";
            break;

        case GLES20.GL_FLOAT_MAT3:
            s = "GL_FLOAT_MAT3";
            break;

        case GLES20.GL_FLOAT_MAT4:
            s = "GL_FLOAT_MAT4";
            break;

        default:
            s = "undefined type: " + type;
        }

        return s;
    }

    public static String getShaderType(int type)
    {
        String s;

        switch (type)
        {
        case GLES20.GL_VERTEX_SHADER:
            s = "vertex shader";
            break;
        case GLES20.GL_FRAGMENT_SHADER:
            s = "fragment_shader";
            break;
        default:
            s = "undefined shader type: " + type;
        }

        return s;
    }

    ///////////////////////////////////////////////////////////////////////////
    // private methods

    private static int getMajorVersion(int glEsVersion)
    {
        // reqGlEsVersion keeps the major version in the upper 16 bits and the minor in the lower;
        // for 0x00030001, masking leaves 0x00030000 and the shift gives 3.
        return ((0xffff0000 & glEsVersion) >> 16);
    }

    /**
     * Creates, sources and compiles one shader of the given type. A glCreateShader result of 0 or
     * a compile status of 0 both throw, with the type and full source in the message; after a
     * failed compile the info log is logged and the shader deleted first.
     */
    private static int loadShader(int type, String source)
    {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0)
        {
            throw new RuntimeException("can't create shader, type: " + type + ", source: " + source);
        }

        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0)
        {
            WLog.d("could not compile shader, type: " + type + ", source: " + source);
            WLog.d(GLES20.glGetShaderInfoLog(shader));

            GLES20.glDeleteShader(shader);
            throw new RuntimeException("can't compile shader, type: " + type + ", source: " + source);
        }

        return shader;
    }
}
