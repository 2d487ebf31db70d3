/* Stand-in for Minecraft's EntityModelSet (the host can't be had here): the model trees by layer; the player layers are humanoid trees of empty parts. */
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class EntityModelSet {
    private static final String[] HUMANOID = {"head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
    private final Map<ModelLayerLocation, Supplier<ModelPart>> roots = new HashMap<>();

    public EntityModelSet() {
        register(ModelLayers.PLAYER, EntityModelSet::humanoid);
        register(ModelLayers.PLAYER_SLIM, EntityModelSet::humanoid);
    }

    private static ModelPart humanoid() {
        Map<String, ModelPart> parts = new HashMap<>();
        for (String name : HUMANOID) parts.put(name, new ModelPart(Map.of()));
        return new ModelPart(parts);
    }

    public void register(ModelLayerLocation layer, Supplier<ModelPart> root) {
        roots.put(layer, root);
    }

    /** A fresh model tree for the layer. */
    public ModelPart bakeLayer(ModelLayerLocation layer) {
        Supplier<ModelPart> root = roots.get(layer);
        if (root == null) throw new IllegalArgumentException("No model for layer " + layer);
        return root.get();
    }
}
