/* Stand-in for Minecraft's RenderStateShard (the host can't be had here): named pieces of GL state a render type is made of; none is applied. */
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * Each shard keeps only a name and its settings, and toString returns that name. There is no setup
 * or clear step, so unlike Minecraft's shards nothing is applied to GL state.
 * POSITION_COLOR_SHADER supplies null, not the game's position-colour shader. The depth-test
 * shards carry only a label for their comparison, not a GL function value.
 */
public abstract class RenderStateShard {
    protected final String name;

    public RenderStateShard(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public static final TransparencyStateShard NO_TRANSPARENCY = new TransparencyStateShard("no_transparency");
    public static final TransparencyStateShard LIGHTNING_TRANSPARENCY = new TransparencyStateShard("lightning_transparency");
    public static final TransparencyStateShard TRANSLUCENT_TRANSPARENCY = new TransparencyStateShard("translucent_transparency");
    public static final ShaderStateShard POSITION_COLOR_SHADER = new ShaderStateShard(() -> null);
    public static final CullStateShard CULL = new CullStateShard(true);
    public static final CullStateShard NO_CULL = new CullStateShard(false);
    public static final DepthTestStateShard NO_DEPTH_TEST = new DepthTestStateShard("always");
    public static final DepthTestStateShard LEQUAL_DEPTH_TEST = new DepthTestStateShard("<=");
    public static final WriteMaskStateShard COLOR_DEPTH_WRITE = new WriteMaskStateShard(true, true);
    public static final WriteMaskStateShard COLOR_WRITE = new WriteMaskStateShard(true, false);
    public static final OutputStateShard MAIN_TARGET = new OutputStateShard("main_target");
    public static final OutputStateShard TRANSLUCENT_TARGET = new OutputStateShard("translucent_target");
    public static final OutputStateShard WEATHER_TARGET = new OutputStateShard("weather_target");
    public static final TextureStateShard NO_TEXTURE = new TextureStateShard();

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name) {
            super(name);
        }
    }

    /** The shader comes from the supplier each time it is used, so one registered later still counts. */
    public static class ShaderStateShard extends RenderStateShard {
        private final Supplier<ShaderInstance> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader");
            this.shader = shader;
        }

        public ShaderInstance shader() {
            return shader.get();
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final Optional<ResourceLocation> texture;
        private final boolean blur;
        private final boolean mipmap;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            super("texture[" + texture + "]");
            this.texture = Optional.of(texture);
            this.blur = blur;
            this.mipmap = mipmap;
        }

        TextureStateShard() {
            super("no_texture");
            this.texture = Optional.empty();
            this.blur = false;
            this.mipmap = false;
        }

        public Optional<ResourceLocation> texture() {
            return texture;
        }
    }

    public static class CullStateShard extends RenderStateShard {
        private final boolean cull;

        public CullStateShard(boolean cull) {
            super(cull ? "cull" : "no_cull");
            this.cull = cull;
        }

        public boolean enabled() {
            return cull;
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function) {
            super("depth_test[" + function + "]");
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        private final boolean writeColor;
        private final boolean writeDepth;

        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask[" + writeColor + "," + writeDepth + "]");
            this.writeColor = writeColor;
            this.writeDepth = writeDepth;
        }

        public boolean writesDepth() {
            return writeDepth;
        }
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name) {
            super(name);
        }
    }
}
