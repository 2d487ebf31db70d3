/*
 * The host's mixin loading, as a java agent (stand-in for the mod loader's part): at start it
 * reads each mod's mixin config named in META-INF/neoforge.mods.toml, sets up Mixin (the real
 * library) with the small service below, and passes every class of the game (the stand-in host
 * and the mods) through the mixin transformer as the JVM loads it.
 */
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinServiceBootstrap;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformer;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public final class MixinAgent {
    /** Package prefixes of the game's classes: the stand-in host and the mods. */
    private static final List<String> GAME = List.of("net/minecraft/", "com/mojang/blaze3d/", "com/mojang/math/",
            "io/github/manasmods/", "net/neoforged/neoforge/", "software/bernie/", "net/tslat/", "io/redspace/",
            "dev/architectury/", "com/fenbelia/");
    private static final Set<String> LOADED = ConcurrentHashMap.newKeySet();
    private static IMixinTransformer transformer;
    /** What failed to weave; the launcher refuses to start when it is not empty. */
    public static final List<Throwable> ERRORS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The mixin configs that were added, for the launcher's report. */
    public static final List<String> CONFIGS = new java.util.ArrayList<>();

    private MixinAgent() {}

    /** The agent's argument "client" applies the mixin configs' client lists too. */
    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide("client".equals(args) ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        for (URL url : Collections.list(ClassLoader.getSystemResources("META-INF/neoforge.mods.toml"))) {
            try (InputStream in = url.openStream()) {
                Config toml = new TomlParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8));
                List<Config> mixins = toml.getOrElse("mixins", List.of());
                for (Config m : mixins) {
                    String config = m.get("config");
                    Mixins.addConfiguration(config);
                    CONFIGS.add(config);
                }
            }
        }
        Method goTo = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        goTo.setAccessible(true);
        goTo.invoke(null, MixinEnvironment.Phase.INIT);
        goTo.invoke(null, MixinEnvironment.Phase.DEFAULT);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                // Only classes under the listed prefixes reach Mixin, and only when first defined,
                // never on redefinition, so a mixin aimed at any other package is never applied
                // here, unlike a mod loader's transformer, which sees each game class it loads.
                if (name == null || redefined != null || GAME.stream().noneMatch(name::startsWith)) return null;
                String dotted = name.replace('/', '.');
                try {
                    byte[] out = transformer.transformClassBytes(dotted, dotted, bytes);
                    return out == bytes ? null : out;
                } catch (Throwable t) {
                    // The JVM drops a transformer's exception silently: keep it and say it.
                    ERRORS.add(t);
                    t.printStackTrace();
                    return null;
                } finally {
                    LOADED.add(dotted);
                }
            }
        });
    }

    /** The mixin service: classes and resources come from the system class loader. */
    public static class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider, ITransformerProvider, IClassTracker {
        @Override public String getName() { return "StandInHost"; }
        @Override public boolean isValid() { return true; }
        @Override public void offer(IMixinInternal internal) {
            if (internal instanceof IMixinTransformerFactory factory) transformer = factory.createTransformer();
            super.offer(internal);
        }
        @Override public IClassProvider getClassProvider() { return this; }
        @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }
        @Override public ITransformerProvider getTransformerProvider() { return this; }
        @Override public IClassTracker getClassTracker() { return this; }
        @Override public IMixinAuditTrail getAuditTrail() { return null; }
        @Override public Collection<String> getPlatformAgents() { return List.of(); }
        @Override public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        @Override public InputStream getResourceAsStream(String name) { return ClassLoader.getSystemResourceAsStream(name); }
        @Override public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_21; }

        @Override public URL[] getClassPath() { return new URL[0]; }
        @Override public Class<?> findClass(String name) throws ClassNotFoundException { return Class.forName(name, true, ClassLoader.getSystemClassLoader()); }
        @Override public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, ClassLoader.getSystemClassLoader()); }
        @Override public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }

        @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true); }
        @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException { return getClassNode(name, runTransformers, 0); }
        @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
            try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
                if (in == null) throw new ClassNotFoundException(name);
                ClassNode node = new ClassNode();
                new ClassReader(in.readAllBytes()).accept(node, readerFlags);
                return node;
            }
        }

        @Override public Collection<ITransformer> getTransformers() { return List.of(); }
        @Override public Collection<ITransformer> getDelegatedTransformers() { return List.of(); }
        /**
         * Exclusion requests are ignored, so a class Mixin asks to exclude is still passed to the
         * transformer if its name matches a prefix.
         */
        @Override public void addTransformerExclusion(String name) {}

        @Override public void registerInvalidClass(String name) {}
        @Override public boolean isClassLoaded(String name) { return LOADED.contains(name); }
        /**
         * No class is ever reported as restricted, so Mixin never refuses a target here for a
         * restriction.
         */
        @Override public String getClassRestrictions(String name) { return ""; }
    }

    public static class Bootstrap implements IMixinServiceBootstrap {
        @Override public String getName() { return "StandInHost"; }
        @Override public String getServiceClassName() { return Service.class.getName(); }
        @Override public void bootstrap() {}
    }

    public static class Properties implements IGlobalPropertyService {
        private final Map<String, Object> values = new HashMap<>();
        private record Key(String name) implements IPropertyKey {}

        @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
        @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key) { return (T) values.get(((Key) key).name()); }
        @Override public void setProperty(IPropertyKey key, Object value) { values.put(((Key) key).name(), value); }
        @Override @SuppressWarnings("unchecked") public <T> T getProperty(IPropertyKey key, T def) { return (T) values.getOrDefault(((Key) key).name(), def); }
        @Override public String getPropertyString(IPropertyKey key, String def) { Object v = values.get(((Key) key).name()); return v == null ? def : v.toString(); }
    }
}
