/* Stand-in for Minecraft's StructureTemplateManager (the host can't be had here): templates by id, written as compressed NBT under a "generated" folder. */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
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

    /** Writes the template to generated/&lt;namespace&gt;/structures/&lt;path&gt;.nbt; false if unknown, unwritable or the path leaves that folder. */
    public boolean save(ResourceLocation id) {
        StructureTemplate template = templates.get(id);
        if (template == null) {
            return false;
        }
        Path dir = generatedDir.resolve(id.getNamespace()).resolve("structures");
        Path file = dir.resolve(id.getPath() + ".nbt");
        // As the host: an id whose path is not a plain relative file path (empty, "." or ".." parts) is not saved.
        if (java.util.Arrays.stream(id.getPath().split("/", -1)).anyMatch(s -> s.isEmpty() || s.equals(".") || s.equals(".."))) {
            return false;
        }
        try {
            Files.createDirectories(file.getParent());
            try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(Files.newOutputStream(file)))) {
                NbtIo.write(template.save(new CompoundTag()), out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
