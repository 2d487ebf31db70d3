/*
 * Drives the addon's client screens end to end in one JVM. A booted host joins a client player,
 * screens are opened through key binds or skill presses, and clicks land at coordinates taken from
 * each screen's own private layout methods. Outcomes are checked on both the payload delivery log
 * and the server-side player state. All tests share one player, one client and the awake flag, so
 * research, talents, skills and items carry from test to test. Order(1) makes the hub test run
 * first, so it sees the codex asleep and an empty to-server log; last, call and field read that
 * log and private members by reflection.
 */
package com.fenbelia.tensuraaddon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbelia.tensuraaddon.client.AltarPreviewScreen;
import com.fenbelia.tensuraaddon.client.EventBanner;
import com.fenbelia.tensuraaddon.client.GreatMageTomeScreen;
import com.fenbelia.tensuraaddon.client.JobChangeScreen;
import com.fenbelia.tensuraaddon.client.ModifierScreen;
import com.fenbelia.tensuraaddon.client.ProfileScreen;
import com.fenbelia.tensuraaddon.client.SettingsScreen;
import com.fenbelia.tensuraaddon.client.SubordinateScreen;
import com.fenbelia.tensuraaddon.client.SystemScreen;
import com.fenbelia.tensuraaddon.codex.Modifier;
import com.fenbelia.tensuraaddon.handler.PlayerSystem;
import com.fenbelia.tensuraaddon.menu.GreatMageTomeMenu;
import com.fenbelia.tensuraaddon.network.BannerPayload;
import com.fenbelia.tensuraaddon.network.CraftTomePayload;
import com.fenbelia.tensuraaddon.network.ModifierPayload;
import com.fenbelia.tensuraaddon.network.ProfilePayload;
import com.fenbelia.tensuraaddon.network.SettingsPayload;
import com.fenbelia.tensuraaddon.network.SubordinatesPayload;
import com.fenbelia.tensuraaddon.network.SystemPayload;
import com.fenbelia.tensuraaddon.registry.AddonEntityTypes;
import com.fenbelia.tensuraaddon.AddonGameRules;
import io.github.manasmods.tensura.item.misc.MagicTomeItem;
import com.fenbelia.tensuraaddon.registry.AddonSkills;
import io.github.manasmods.manascore.skill.api.SkillAPI;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.util.SubordinateHelper;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import com.fenbelia.tensuraaddon.handler.AwakeningRitual;
import com.fenbelia.tensuraaddon.client.ArcaneUi;
import com.fenbelia.tensuraaddon.client.ChronicleScreen;
import com.fenbelia.tensuraaddon.client.CodexScreen;
import com.fenbelia.tensuraaddon.codex.Codex;
import com.fenbelia.tensuraaddon.codex.CodexResearch;
import com.fenbelia.tensuraaddon.network.CodexSyncPayload;
import com.fenbelia.tensuraaddon.registry.AddonItems;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import io.github.manasmods.tensura.registry.attribute.TensuraAttributes;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import com.fenbelia.tensuraaddon.client.CodexClient;
import com.fenbelia.tensuraaddon.client.CodexHubScreen;
import com.fenbelia.tensuraaddon.client.TalentScreen;
import com.fenbelia.tensuraaddon.codex.Talent;
import com.fenbelia.tensuraaddon.network.CodexActionPayload;
import com.fenbelia.tensuraaddon.network.CodexAwakenPayload;
import com.fenbelia.tensuraaddon.network.TalentPayload;
import com.mojang.blaze3d.platform.InputConstants;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.network.registration.NetworkRegistry.Flow;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import standin.Launcher;

/** The codex screens followed through the code: opened as the client does, clicked, payloads delivered in place. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest {
    /**
     * Shared host that ticks the world and runs commands for every test.
     */
    static Launcher host;
    /**
     * The server-side player of the joined client "Reader"; each test mutates it and nothing
     * resets it between tests.
     */
    static ServerPlayer sp;
    static Minecraft mc = Minecraft.getInstance();
    /**
     * Set once awaken has run, so the long tick run happens only once per test class.
     */
    static boolean awake;

    @BeforeAll
    static void joinWithClient() {
        host = Host.boot();
        // Set before the player joins, so the 1220 ticks in awaken pass the one-minute threshold.
        AddonConfig.CODEX_UNLOCK_MINUTES.set(1);
        sp = host.joinClient("Reader");
    }

    /** A minute of play awakens the codex (config set to 1 minute). */
    static void awaken() {
        // 1200 ticks is one minute at 20 ticks per second; the extra 20 ticks add one second of
        // margin past the threshold.
        if (!awake) host.tick(1200 + 20);
        awake = true;
    }

    /**
     * Walks the delivery log of one flow from newest to oldest and returns the first payload of
     * the given type, or null if none was sent. For a log holding A, B1, C, B2, asking for B
     * returns B2.
     */
    static <T extends CustomPacketPayload> T last(Flow flow, Class<T> type) {
        List<NetworkRegistry.Delivery> log = NetworkRegistry.delivered(flow);
        for (int i = log.size() - 1; i >= 0; i--) {
            if (type.isInstance(log.get(i).payload())) return type.cast(log.get(i).payload());
        }
        return null;
    }

    /**
     * Picks the first declared method with this name and argument count, ignoring parameter types.
     * Overloads of equal arity are therefore ambiguous, and inherited methods are not found. Boxed
     * arguments are unboxed by invoke, so an int parameter can take an Integer.
     */
    static Object call(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterCount() == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Looks only at fields declared on the runtime class itself; a field from a superclass throws
     * NoSuchFieldException.
     */
    static Object field(Object target, String name) throws Exception {
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** Ctrl+L opens the hub; a click on a star-point opens its tab once the flare has played. */
    static Screen openTab(int point) throws Exception {
        awaken();
        // Clears any screen left by an earlier test, so the screen read below is the one opened by
        // the key bind.
        mc.setScreen(null);
        // Control and the OPEN bind are held for exactly one tick, then released so later ticks do
        // not open the hub again.
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, true);
        CodexClient.OPEN.setDown(true);
        host.tick(1);
        CodexClient.OPEN.setDown(false);
        InputConstants.setKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL, false);
        Screen hub = mc.screen;
        assertInstanceOf(CodexHubScreen.class, hub);
        // The hub draws a frame before its intro state and point positions are read.
        render(hub);
        // A non-negative introAt gets one click at the corner before the wait. The first test
        // relies on this path to produce the intro_seen payload.
        if ((float) field(hub, "introAt") >= 0) hub.mouseClicked(0, 0, 0);
        // Screen animation runs on ArcaneUi.clock, which is wall time, not ticks, so the flare is
        // waited out with a real sleep.
        Thread.sleep(950);
        render(hub);
        // Asks the hub where star-point number point sits at the current clock time, so the click
        // lands where it is drawn now.
        float[] p = (float[]) call(hub, "point", point, ArcaneUi.clock());
        assertTrue(hub.mouseClicked(p[0], p[1], 0));
        // Waits out the switch to the tab, then one tick and a render let the new screen become
        // mc.screen and draw.
        Thread.sleep(520);
        host.tick(1);
        render(mc.screen);
        return mc.screen;
    }

    @Test
    @Order(1)
    void codexHubOpensOnCtrlLAfterAwakeningAndReportsTheIntroSeen() throws Exception {
        // No Control key is held and the codex is not awake, so the bind alone must open nothing.
        CodexClient.OPEN.setDown(true);
        host.tick(1);
        CodexClient.OPEN.setDown(false);
        assertNull(mc.screen, "the codex is still asleep");
        awaken();
        CodexAwakenPayload awakened = last(Flow.TO_CLIENT, CodexAwakenPayload.class);
        // The server announces the awakening and starts its sequence, which also gives the player
        // Darkness.
        assertTrue(awakened.awakened() && awakened.sequence());
        assertTrue(sp.hasEffect(MobEffects.DARKNESS));
        Screen tab = openTab(3);
        assertInstanceOf(ChronicleScreen.class, tab);
        // Index 0 holds only because this test runs first and nothing earlier reached the server.
        assertEquals(new CodexActionPayload("intro_seen", ""), NetworkRegistry.delivered(Flow.TO_SERVER).get(0).payload());
        // The intro flag is persisted under PlayerPersisted, in the ascension:codex compound.
        assertTrue(sp.getPersistentData().getCompound("PlayerPersisted").getCompound("ascension:codex").getBoolean("intro"));
    }

    @Test
    void chronicleReadsItsJsonFromTheModResources() throws Exception {
        Screen chronicle = openTab(3);
        // The screen keeps the parsed resource as a Gson object; its updates array is turned into
        // text and searched for a version string.
        String text = String.valueOf(((com.google.gson.JsonObject) field(chronicle, "data")).getAsJsonArray("updates"));
        assertTrue(text.contains("1.0.0"), text);
        assertFalse(((List<?>) field(chronicle, "lines")).isEmpty());
    }

    @Test
    void talentsSpendAPointOnANodeClick() throws Exception {
        // Three points guarantee that at least one point is left to spend.
        host.run("tascension talents Reader points add 3");
        Screen screen = openTab(1);
        assertInstanceOf(TalentScreen.class, screen);
        // Opening the talent tab asks the server for talent data, and the reply gives the starting
        // point count.
        assertEquals(new CodexActionPayload("talents", ""), last(Flow.TO_SERVER, CodexActionPayload.class));
        Talent first = Talent.TOUGHNESS;
        int points = last(Flow.TO_CLIENT, TalentPayload.class).points();
        // Wait for the node animation to settle before positions are read.
        Thread.sleep(1300);
        float[] locked = (float[]) call(screen, "node", Talent.SECOND_WIND, ArcaneUi.clock());
        assertTrue(screen.mouseClicked(locked[0], locked[1], 0));
        // The click on a locked node is consumed, but the newest action is still the talents
        // request.
        assertEquals(new CodexActionPayload("talents", ""), last(Flow.TO_SERVER, CodexActionPayload.class), "a locked node sends nothing");
        float[] p = (float[]) call(screen, "node", first, ArcaneUi.clock());
        assertTrue(screen.mouseClicked(p[0], p[1], 0));
        assertEquals(new CodexActionPayload("talent", first.id()), last(Flow.TO_SERVER, CodexActionPayload.class));
        assertEquals(1, Talent.level(sp, first));
        // One level of Toughness shows up as a max-health modifier of amount 1.
        assertEquals(1, sp.getAttribute(Attributes.MAX_HEALTH).getModifier(ResourceLocation.fromNamespaceAndPath("ascension", "talent_toughness")).amount());
        TalentPayload back = last(Flow.TO_CLIENT, TalentPayload.class);
        // Entry 0 of levels is read as Toughness's level.
        assertEquals(1, back.levels().get(0));
        assertEquals(points - 1, back.points());
    }

    static void render(Screen screen) {
        // A throwaway GuiGraphics over a 256-byte immediate buffer, with the mouse at 0,0 and
        // partial tick 0.
        screen.render(new GuiGraphics(screen.width, screen.height, MultiBufferSource.immediate(new ByteBufferBuilder(256))), 0, 0, 0);
    }

    static Set<String> unlocked() {
        // Reads the research set from the server-side player, not from the client.
        return CodexResearch.unlocked(sp);
    }

    @Test
    void codexWikiResearchesAnEntryByHoldingTheSigil() throws Exception {
        // Enough max aura to pay for research; the drop checked below is 5000 to 4900.
        sp.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(5000);
        Screen codex = openTab(0);
        assertInstanceOf(CodexScreen.class, codex);
        float[] node = (float[]) call(codex, "nodePos", Codex.get("great_mage"), ArcaneUi.clock());
        assertTrue(codex.mouseClicked(node[0], node[1], 0));
        assertEquals(Codex.get("great_mage"), field(codex, "selected"));
        // The sigil position is read only after an entry is selected.
        float[] sigil = (float[]) call(codex, "sigilPos");
        assertTrue(codex.mouseClicked(sigil[0], sigil[1], 0));
        // The sigil is held for just over three seconds of wall time. The render afterwards lets
        // the screen act on the finished hold before the payload is checked.
        Thread.sleep(3100);
        render(codex);
        assertEquals(new CodexActionPayload("research", "great_mage"), last(Flow.TO_SERVER, CodexActionPayload.class));
        assertTrue(unlocked().contains("great_mage"));
        assertEquals(4900, sp.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue());
        assertTrue(last(Flow.TO_CLIENT, CodexSyncPayload.class).unlocked().contains("great_mage"));
        // The sync payload updates the client's own copy of the unlocked set.
        assertTrue(CodexClient.unlocked(Codex.get("great_mage")));
    }

    @Test
    void codexResearchIsRefusedWithoutAuraAndDiscoveriesUnlockByThemselves() {
        awaken();
        sp.getAttribute(TensuraAttributes.MAX_AURA).setBaseValue(50);
        // Sent straight to the server without a screen; with 50 max aura the research is refused
        // and the aura is left at 50.
        PacketDistributor.sendToServer(new CodexActionPayload("research", "eye_of_mind"));
        assertFalse(unlocked().contains("eye_of_mind"));
        assertEquals(50, sp.getAttribute(TensuraAttributes.MAX_AURA).getBaseValue());
        sp.getInventory().add(new ItemStack(AddonItems.BIRD_FEATHER.get()));
        // One second of holding the feather unlocks two entries without research or aura cost.
        host.tick(20);
        assertTrue(unlocked().containsAll(List.of("the_birds", "bird_feather")), unlocked().toString());
    }

    @Test
    void altarBlueprintPreviewOpensFromTheUnlockedAltarEntry() throws Exception {
        sp.getInventory().add(new ItemStack(AddonItems.AWAKENING_ALTAR.get()));
        // Holding the altar item unlocks its entry the same way.
        host.tick(20);
        assertTrue(unlocked().contains("awakening_altar"));
        Screen codex = openTab(0);
        // The altar node lives in the Artifacts chapter, so that chapter's orb is clicked first.
        float[] orb = (float[]) call(codex, "chapterPos", Codex.Chapter.ARTIFACTS, ArcaneUi.clock());
        assertTrue(codex.mouseClicked(orb[0], orb[1], 0));
        float[] node = (float[]) call(codex, "nodePos", Codex.get("awakening_altar"), ArcaneUi.clock());
        assertTrue(codex.mouseClicked(node[0], node[1], 0));
        int[] build = (int[]) call(codex, "buildButton");
        // buildButton returns the button's top-left corner; clicking two pixels inside avoids the
        // edge.
        assertTrue(codex.mouseClicked(build[0] + 2, build[1] + 2, 0));
        Screen preview = mc.screen;
        assertInstanceOf(AltarPreviewScreen.class, preview);
        Map<?, ?> materials = (Map<?, ?>) field(preview, "materials");
        // The counts in materials must add up to the number of blueprint entries, so each block is
        // counted exactly once.
        assertEquals(AwakeningRitual.blueprint().size(), materials.values().stream().mapToInt(v -> (Integer) v).sum());
        assertFalse(((List<?>) field(preview, "steps")).isEmpty());
        render(preview);
        // Escape returns to the codex screen that opened the preview.
        preview.keyPressed(GLFW.GLFW_KEY_ESCAPE, 0, 0);
        assertEquals(codex, mc.screen);
    }

    @Test
    void profileShowsTheJournalledUniqueSkill() throws Exception {
        SkillAPI.getSkillsFrom(sp).learnSkill(AddonSkills.GREAT_MAGE.get());
        // A second of ticks lets the newly learned skill reach the profile data.
        host.tick(20);
        Screen profile = openTab(2);
        assertInstanceOf(ProfileScreen.class, profile);
        assertEquals(new CodexActionPayload("profile", ""), last(Flow.TO_SERVER, CodexActionPayload.class));
        ProfilePayload shown = (ProfilePayload) field(profile, "data");
        // The screen stores exactly the profile payload the server last sent.
        assertEquals(last(Flow.TO_CLIENT, ProfilePayload.class), shown);
        assertTrue(shown.skills().stream().anyMatch(s -> s.id().equals("ascension:great_mage")));
        assertTrue(shown.stars().stream().anyMatch(s -> s.kind().equals("skill") && s.arg().equals("ascension:great_mage")));
        render(profile);
    }

    @Test
    void modifierIsTakenOnTheSecondClickAndRefusedWhenDisabled() throws Exception {
        Screen mods = openTab(5);
        assertInstanceOf(ModifierScreen.class, mods);
        // The ordinal serves both as the position index and as the bit in the mask checked at the
        // end.
        int fading = Modifier.FADING_MASTERY.ordinal();
        Thread.sleep(1300);
        float[] p = (float[]) call(mods, "pos", fading, ArcaneUi.clock());
        // Counts deliveries before the click to prove that the first click sends nothing.
        int sent = NetworkRegistry.delivered(Flow.TO_SERVER).size();
        assertTrue(mods.mouseClicked(p[0], p[1], 0));
        assertEquals(sent, NetworkRegistry.delivered(Flow.TO_SERVER).size(), "the first click only arms");
        AddonConfig.MODIFIERS_ENABLED.set(false);
        mods.mouseClicked(p[0], p[1], 0);
        // Payloads are handled in place, so the refusal has already happened when the config is
        // restored right after the click.
        AddonConfig.MODIFIERS_ENABLED.set(true);
        assertFalse(Modifier.on(sp, Modifier.FADING_MASTERY));
        assertEquals("ascension.modifier.msg.disabled", last(Flow.TO_CLIENT, ModifierPayload.class).data().getString("msg"));
        // Two more clicks: one to arm and one to take.
        mods.mouseClicked(p[0], p[1], 0);
        mods.mouseClicked(p[0], p[1], 0);
        render(mods);
        assertEquals(new CodexActionPayload("mod", "fading_mastery"), last(Flow.TO_SERVER, CodexActionPayload.class));
        assertTrue(Modifier.on(sp, Modifier.FADING_MASTERY));
        CompoundTag back = last(Flow.TO_CLIENT, ModifierPayload.class).data();
        assertEquals("ascension.modifier.msg.taken", back.getString("msg"));
        // For ordinal 3 the bit is 1 << 3 = 8, and mask & 8 equals 8 only when that bit is set.
        assertEquals(1 << fading, back.getInt("mask") & (1 << fading));
    }

    @Test
    void subordinateIsReleasedFromItsCard() throws Exception {
        LivingEntity wisp = AddonEntityTypes.BLOOD_WISP.get().create(sp.serverLevel());
        // Places the wisp near the player before it is given a permanent owner.
        wisp.moveTo(3, 0, 3, 0, 0);
        sp.serverLevel().addFreshEntity(wisp);
        TensuraStorages.getExistenceFrom(wisp).setPermanentOwner(sp.getUUID());
        // Five seconds of ticks let the new ownership show up as a subordinate.
        host.tick(100);
        Screen subs = openTab(4);
        assertInstanceOf(SubordinateScreen.class, subs);
        // Clicks ten pixels right and twelve down from the list origin, inside the first card,
        // which selects the wisp.
        assertTrue(subs.mouseClicked((int) call(subs, "lx0") + 10, (int) call(subs, "y0") + 12, 0));
        CompoundTag sel = (CompoundTag) call(subs, "sel");
        assertEquals(wisp.getStringUUID(), sel.getString("id"));
        List<?> buttons = (List<?>) call(subs, "shown", sel);
        int i = 0;
        while (!buttons.get(i).toString().contains("action=release")) i++;
        int[] r = (int[]) call(subs, "rect", i, buttons.size());
        render(subs);
        // Release takes two clicks on the same button before the action payload is sent.
        subs.mouseClicked(r[0] + 2, r[1] + 2, 0);
        subs.mouseClicked(r[0] + 2, r[1] + 2, 0);
        assertEquals(new CodexActionPayload("sub", wisp.getStringUUID() + " release"), last(Flow.TO_SERVER, CodexActionPayload.class));
        host.tick(1);
        assertNull(SubordinateHelper.getSubordinateOwnerUUID(wisp));
        assertEquals("ascension.subs.msg.released", last(Flow.TO_CLIENT, SubordinatesPayload.class).data().getString("msg"));
    }

    @Test
    void settingsTurnAClientDialAndAnOpsGameRule() throws Exception {
        // A fixed 640x360 window gives the row positions used below; the finally block restores
        // 427x240.
        mc.resize(640, 360);
        try {
            // Permission level 0 makes the player a non-operator, so the server reports canEdit
            // false.
            sp.setPermissionLevel(0);
            Screen settings = openTab(6);
            assertInstanceOf(SettingsScreen.class, settings);
            assertFalse(last(Flow.TO_CLIENT, SettingsPayload.class).canEdit());
            int x = (int) call(settings, "controlX");
            // Pressing and releasing 96 pixels into the control column of row 1 sets the effects
            // dial to 1.5.
            settings.mouseClicked(x + 96, (int) call(settings, "rowY", 1) + 4, 0);
            settings.mouseReleased(x + 96, (int) call(settings, "rowY", 1) + 4, 0);
            assertEquals(1.5, AddonClientConfig.FX_INTENSITY.get());
            boolean before = sp.serverLevel().getGameRules().getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS);
            // Row 9 holds the celestial events game rule.
            int rule = (int) call(settings, "rowY", 9) + 4;
            settings.mouseClicked(x + 10, rule, 0);
            // As a non-operator the toggle is refused and the rule keeps its value.
            assertEquals(before, sp.serverLevel().getGameRules().getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS));
            sp.setPermissionLevel(2);
            // A fresh settings screen asks for settings again, so it sees canEdit true at level 2.
            // The window size is unchanged, so x and rule still match.
            mc.setScreen(new SettingsScreen(null));
            settings = mc.screen;
            assertTrue(last(Flow.TO_CLIENT, SettingsPayload.class).canEdit());
            settings.mouseClicked(x + 10, rule, 0);
            // The payload carries the rule name and the value it should take.
            assertEquals(new CodexActionPayload("gamerule", "doCelestialEvents=" + !before), last(Flow.TO_SERVER, CodexActionPayload.class));
            assertEquals(!before, sp.serverLevel().getGameRules().getBoolean(AddonGameRules.DO_CELESTIAL_EVENTS));
            assertEquals(!before, last(Flow.TO_CLIENT, SettingsPayload.class).celestial());
        } finally {
            sp.setPermissionLevel(0);
            mc.resize(427, 240);
        }
    }

    @Test
    void systemWindowSpendsAStatPointThenTheJobChangePromptMakesANecromancer() throws Exception {
        awaken();
        mc.setScreen(null);
        SkillAPI.getSkillsFrom(sp).learnSkill(AddonSkills.THE_SYSTEM.get());
        host.run("tascension system Reader points 1");
        // Pressing the skill opens the system window; the command above gave it one stat point.
        SkillAPI.getSkillsFrom(sp).pressSkill(AddonSkills.THE_SYSTEM.get(), 0);
        Screen system = mc.screen;
        assertInstanceOf(SystemScreen.class, system);
        render(system);
        // Plus button 0 is the one that raises str, as the payload asserted below shows.
        int[] plus = (int[]) call(system, "plusButton", 0);
        assertTrue(system.mouseClicked(plus[0] + 2, plus[1] + 2, 0));
        assertEquals(new CodexActionPayload("sys_stat", "str"), last(Flow.TO_SERVER, CodexActionPayload.class));
        assertEquals(1, PlayerSystem.data(sp).getInt("str"));
        assertEquals(0, PlayerSystem.data(sp).getInt("pts"));
        assertNotNull(sp.getAttribute(Attributes.ATTACK_DAMAGE).getModifier(ResourceLocation.fromNamespaceAndPath("ascension", "system_str")));
        assertEquals(1, last(Flow.TO_CLIENT, SystemPayload.class).tag().getCompound("data").getInt("str"));

        // Setting the level to JOB_LEVEL makes the job-change prompt open on the next tick.
        host.run("tascension system Reader level " + PlayerSystem.JOB_LEVEL);
        host.tick(1);
        Screen prompt = mc.screen;
        assertInstanceOf(JobChangeScreen.class, prompt);
        render(prompt);
        int x = (int) call(prompt, "panelX"), y = (int) call(prompt, "panelY"), w = (int) call(prompt, "panelWidth");
        // Clicks 30% across the panel and 95 pixels down, the choice that leads to role 2.
        prompt.mouseClicked(x + w * 0.3, y + 95, 0);
        assertEquals(new CodexActionPayload("sys_job", ""), last(Flow.TO_SERVER, CodexActionPayload.class));
        assertEquals(2, PlayerSystem.role(sp));
        // The job change adds the Shadow Necromancer skill and removes The System.
        assertTrue(SkillAPI.getSkillsFrom(sp).getSkill(ResourceLocation.fromNamespaceAndPath("ascension", "shadow_necromancer")).isPresent());
        assertFalse(SkillAPI.getSkillsFrom(sp).getSkill(AddonSkills.THE_SYSTEM.get()).isPresent());
    }

    @Test
    void greatMageTomeCraftsATomeFromALearnedMagicForXp() throws Exception {
        mc.setScreen(null);
        SkillAPI.getSkillsFrom(sp).learnSkill(AddonSkills.GREAT_MAGE.get());
        SkillAPI.getSkillsFrom(sp).learnSkill(AddonSkills.BLOOD_WAVE.get());
        while (SkillAPI.getSkillsFrom(sp).getMode(AddonSkills.GREAT_MAGE.get()) != 2) SkillAPI.getSkillsFrom(sp).nextMode(AddonSkills.GREAT_MAGE.get(), false);
        SkillAPI.getSkillsFrom(sp).pressSkill(AddonSkills.GREAT_MAGE.get(), 0);
        Screen tome = mc.screen;
        assertInstanceOf(GreatMageTomeScreen.class, tome);
        GreatMageTomeMenu menu = (GreatMageTomeMenu) sp.containerMenu;
        // The cost is read before crafting so levels can be granted to match it.
        int cost = AddonSkillConfig.GREAT_MAGE_TOME_XP_COST.get();
        sp.getInventory().setItem(0, new ItemStack(Items.BOOK));
        // Menu slot 29 is taken as hotbar slot 0, past 2 menu slots and 27 main inventory slots.
        // Quick-moving it places the book in the craft slots.
        menu.quickMoveStack(sp, 2 + 27);
        render(tome);
        List<?> rows = (List<?>) field(tome, "rowButtons");
        // Blood Wave is the only learned magic listed, so there is exactly one row.
        assertEquals(1, rows.size());
        AbstractWidget row = (AbstractWidget) rows.get(0);
        tome.mouseClicked(row.getX() + 2, row.getY() + 2, 0);
        assertEquals(new CraftTomePayload(AddonSkills.BLOOD_WAVE.getId()), last(Flow.TO_SERVER, CraftTomePayload.class));
        // The craft request is sent, but with no experience the output slot stays empty.
        assertTrue(menu.getCraftSlots().getItem(1).isEmpty(), "no XP, no tome");
        sp.giveExperienceLevels(cost);
        tome.mouseClicked(row.getX() + 2, row.getY() + 2, 0);
        assertEquals(AddonSkills.BLOOD_WAVE.getId(), MagicTomeItem.getMagic(menu.getCraftSlots().getItem(1)));
        assertTrue(menu.getCraftSlots().getItem(0).isEmpty());
        // Levels drop to 0 and the book in slot 0 is used, so the full cost was taken in levels.
        assertEquals(0, sp.experienceLevel);
    }

    @Test
    void eventBannerShowsTheCelestialEventSentByTheServer() throws Exception {
        host.run("tascension celestialmoon set blood_moon");
        // The command sends the banner payload for blood_moon with the false flag.
        assertEquals(new BannerPayload("blood_moon", false), last(Flow.TO_CLIENT, BannerPayload.class));
        Field style = EventBanner.class.getDeclaredField("style");
        style.setAccessible(true);
        assertEquals("blood_moon", style.get(null));
        // Posting a post-render GUI event runs the banner's overlay drawing at 427x240.
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(427, 240, MultiBufferSource.immediate(new ByteBufferBuilder(256))), mc.getTimer()));
        host.run("tascension celestialmoon cancel");
        // Cancelling the event changes the banner's style to blood_moon.end.
        assertEquals("blood_moon.end", style.get(null));
    }
}
