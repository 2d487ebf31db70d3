/*
 * Stand-in for FML's ModContainer (the host can't be had here): one loaded mod, with its id, its
 * own MOD event bus and the config specs it registered.
 */
package net.neoforged.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ModContainer {
    private final String modId;
    private final IEventBus eventBus;
    private final List<ModConfig> configs = new ArrayList<>();

    public ModContainer(String modId) {
        this.modId = modId;
        this.eventBus = BusBuilder.builder().build();
    }

    public String getModId() {
        return modId;
    }

    public IEventBus getEventBus() {
        return eventBus;
    }

    public void registerConfig(ModConfig.Type type, ModConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, fileName));
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    /**
     * The loader's part: loads every registered config of the given types from its file (writing
     * defaults where missing) and posts ModConfigEvent.Loading for each on the mod bus.
     */
    public void loadConfigs(ModConfig.Type... types) {
        for (ModConfig config : configs) {
            if (types.length > 0 && !List.of(types).contains(config.getType())) continue;
            config.load();
            eventBus.post(new ModConfigEvent.Loading(config));
        }
    }

    /** The loader's part: reads one config's file again and posts ModConfigEvent.Reloading. */
    public void reloadConfig(ModConfig config) {
        config.load();
        eventBus.post(new ModConfigEvent.Reloading(config));
    }
}
