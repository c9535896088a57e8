// Stand-in for the Weex SDK (a renderer): the identity of a component node.
package com.taobao.weex.ui.action;

public class BasicComponentData {
    public final String ref;
    public final String componentType;
    public final String parentRef;

    public BasicComponentData(String ref, String componentType, String parentRef) {
        this.ref = ref;
        this.componentType = componentType;
        this.parentRef = parentRef;
    }
}
