/* Stand-in for the public API of the Iris shader mod (an optional mod that can't be had here): whether a shader pack is in use and whether its shadow pass is being drawn. A pack is chosen with setShaderPackInUse, as a player would in the shader mod's menu; none is at first. */
package net.irisshaders.iris.api.v0;

public class IrisApi {
    private static final IrisApi INSTANCE = new IrisApi();

    private boolean shaderPackInUse;

    public static IrisApi getInstance() {
        return INSTANCE;
    }

    /** Nothing is drawn here, so no shadow pass is ever under way. */
    public boolean isRenderingShadowPass() {
        return false;
    }

    public boolean isShaderPackInUse() {
        return shaderPackInUse;
    }

    public void setShaderPackInUse(boolean inUse) {
        this.shaderPackInUse = inUse;
    }
}
