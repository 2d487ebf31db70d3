/* Stand-in for Minecraft's RenderType (the host can't be had here): a named vertex layout, primitive mode, buffer size and composite state; drawing a mesh counts it. */
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;

/**
 * create builds a plain RenderType. The three texture factories cache one type per kind and
 * texture, so repeated calls return the same instance. All three use the new-entity format, quads,
 * a 1536-byte buffer, no crumbling and sort-on-upload, and differ in name and blend shard. draw
 * only adds the mesh's vertex count to a running total and closes the mesh. Minecraft's version
 * instead applies the state, uploads the mesh and draws it. The composite builder covers seven
 * shards, with the shader defaulting to a supplier of null.
 */
public class RenderType extends RenderStateShard {
    private static final Map<String, RenderType> BY_TEXTURE = new ConcurrentHashMap<>();

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;
    private final CompositeState state;
    private long verticesDrawn;

    protected RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                         boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        super(name);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
        this.state = state;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                    boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    private static RenderType textured(String kind, ResourceLocation texture, TransparencyStateShard blend) {
        return BY_TEXTURE.computeIfAbsent(kind + ":" + texture, k -> create(kind, DefaultVertexFormat.NEW_ENTITY,
                VertexFormat.Mode.QUADS, 1536, false, true, CompositeState.builder()
                        .setTextureState(new TextureStateShard(texture, false, false))
                        .setTransparencyState(blend)
                        .createCompositeState(false)));
    }

    public static RenderType entityTranslucent(ResourceLocation texture) {
        return textured("entity_translucent", texture, TRANSLUCENT_TRANSPARENCY);
    }

    /** Full-bright emissive texture. */
    public static RenderType eyes(ResourceLocation texture) {
        return textured("eyes", texture, LIGHTNING_TRANSPARENCY);
    }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) {
        return textured("entity_cutout_no_cull", texture, NO_TRANSPARENCY);
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    public CompositeState state() {
        return state;
    }

    /** Draws a built mesh: nothing reaches a screen; the vertex count is kept. */
    public void draw(MeshData mesh) {
        verticesDrawn += mesh.vertexCount();
        mesh.close();
    }

    public long verticesDrawn() {
        return verticesDrawn;
    }

    /** The shards a render type is made of. */
    public static final class CompositeState {
        public final ShaderStateShard shader;
        public final TextureStateShard texture;
        public final TransparencyStateShard transparency;
        public final CullStateShard cull;
        public final DepthTestStateShard depthTest;
        public final WriteMaskStateShard writeMask;
        public final OutputStateShard output;
        public final boolean outline;

        CompositeState(CompositeStateBuilder b, boolean outline) {
            this.shader = b.shader;
            this.texture = b.texture;
            this.transparency = b.transparency;
            this.cull = b.cull;
            this.depthTest = b.depthTest;
            this.writeMask = b.writeMask;
            this.output = b.output;
            this.outline = outline;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static final class CompositeStateBuilder {
            private ShaderStateShard shader = new ShaderStateShard(() -> null);
            private TextureStateShard texture = NO_TEXTURE;
            private TransparencyStateShard transparency = NO_TRANSPARENCY;
            private CullStateShard cull = CULL;
            private DepthTestStateShard depthTest = LEQUAL_DEPTH_TEST;
            private WriteMaskStateShard writeMask = COLOR_DEPTH_WRITE;
            private OutputStateShard output = MAIN_TARGET;

            public CompositeStateBuilder setShaderState(ShaderStateShard shader) {
                this.shader = shader;
                return this;
            }

            public CompositeStateBuilder setTextureState(TextureStateShard texture) {
                this.texture = texture;
                return this;
            }

            public CompositeStateBuilder setTransparencyState(TransparencyStateShard transparency) {
                this.transparency = transparency;
                return this;
            }

            public CompositeStateBuilder setCullState(CullStateShard cull) {
                this.cull = cull;
                return this;
            }

            public CompositeStateBuilder setDepthTestState(DepthTestStateShard depthTest) {
                this.depthTest = depthTest;
                return this;
            }

            public CompositeStateBuilder setWriteMaskState(WriteMaskStateShard writeMask) {
                this.writeMask = writeMask;
                return this;
            }

            public CompositeStateBuilder setOutputState(OutputStateShard output) {
                this.output = output;
                return this;
            }

            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(this, outline);
            }
        }
    }
}
