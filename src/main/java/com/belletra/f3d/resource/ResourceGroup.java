package com.belletra.f3d.resource;

/**
 * 资源组信息
 */
public class ResourceGroup {

}
