/* Stand-in for the host mod's IExistence (the host can't be had here): an entity's existence data: aura,
   magicule, EP, gained EP, alignment, soul points, spiritual health, true name, hero / demon lord flags and owners. */
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.tensura.storage.Alignment;
import java.util.UUID;

public interface IExistence {
    double getAura();

    void setAura(double aura);

    double getMagicule();

    void setMagicule(double magicule);

    double getEP();

    void setEP(double ep);

    double getGainedEP();

    void setGainedEP(double gainedEP);

    Alignment getAlignment();

    void setAlignment(Alignment alignment);

    int getSoulPoints();

    void setSoulPoints(int soulPoints);

    double getSpiritualHealth();

    void setSpiritualHealth(double spiritualHealth);

    /** The entity's true name; empty when unnamed. */
    String getName();

    void setName(String name);

    boolean isTrueHero();

    void setTrueHero(boolean trueHero);

    boolean isTrueDemonLord();

    void setTrueDemonLord(boolean trueDemonLord);

    UUID getPermanentOwner();

    void setPermanentOwner(UUID owner);

    UUID getTemporaryOwner();

    void setTemporaryOwner(UUID owner);

    void markDirty();
}
