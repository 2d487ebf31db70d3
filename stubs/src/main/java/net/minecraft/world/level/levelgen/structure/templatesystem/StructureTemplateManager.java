/* Stand-in for Minecraft's StructureTemplateManager (the host can't be had here): templates by id, written as text NBT under a "generated" folder. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Path generatedDir;
    private final Map<ResourceLocation, StructureTemplate> templates = new HashMap<>();

    public StructureTemplateManager(Path generatedDir) {
        this.generatedDir = generatedDir;
    }

    public StructureTemplate getOrCreate(ResourceLocation id) {
        return templates.computeIfAbsent(id, k -> new StructureTemplate());
    }

    /** Writes the template to generated/&lt;namespace&gt;/structures/&lt;path&gt;.snbt; false if unknown or unwritable. */
    public boolean save(ResourceLocation id) {
        StructureTemplate template = templates.get(id);
        if (template == null) {
            return false;
        }
        Path file = generatedDir.resolve(id.getNamespace()).resolve("structures").resolve(id.getPath() + ".snbt");
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, template.save(new CompoundTag()).toString(), StandardCharsets.UTF_8);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
