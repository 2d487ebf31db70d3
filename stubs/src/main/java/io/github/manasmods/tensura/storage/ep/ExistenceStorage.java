/* Stand-in for the host mod's existence storage (the host can't be had here): the fields of IExistence. */
package io.github.manasmods.tensura.storage.ep;

import io.github.manasmods.tensura.storage.Alignment;
import java.util.UUID;

/**
 * Holds an entity's existence values in plain fields. setAlignment turns null into DEFAULT and
 * setName turns null into an empty string. No setter marks it dirty, and no value is clamped or
 * checked.
 */
public class ExistenceStorage implements IExistence {
    private double aura, magicule, ep, gainedEP, spiritualHealth;
    private Alignment alignment = Alignment.DEFAULT;
    private int soulPoints;
    private String name = "";
    private boolean trueHero, trueDemonLord, dirty;
    private UUID permanentOwner, temporaryOwner;

    public double getAura() { return aura; }

    public void setAura(double aura) { this.aura = aura; }

    public double getMagicule() { return magicule; }

    public void setMagicule(double magicule) { this.magicule = magicule; }

    public double getEP() { return ep; }

    public void setEP(double ep) { this.ep = ep; }

    public double getGainedEP() { return gainedEP; }

    public void setGainedEP(double gainedEP) { this.gainedEP = gainedEP; }

    public Alignment getAlignment() { return alignment; }

    public void setAlignment(Alignment alignment) { this.alignment = alignment == null ? Alignment.DEFAULT : alignment; }

    public int getSoulPoints() { return soulPoints; }

    public void setSoulPoints(int soulPoints) { this.soulPoints = soulPoints; }

    public double getSpiritualHealth() { return spiritualHealth; }

    public void setSpiritualHealth(double spiritualHealth) { this.spiritualHealth = spiritualHealth; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name == null ? "" : name; }

    public boolean isTrueHero() { return trueHero; }

    public void setTrueHero(boolean trueHero) { this.trueHero = trueHero; }

    public boolean isTrueDemonLord() { return trueDemonLord; }

    public void setTrueDemonLord(boolean trueDemonLord) { this.trueDemonLord = trueDemonLord; }

    public UUID getPermanentOwner() { return permanentOwner; }

    public void setPermanentOwner(UUID owner) { this.permanentOwner = owner; }

    public UUID getTemporaryOwner() { return temporaryOwner; }

    public void setTemporaryOwner(UUID owner) { this.temporaryOwner = owner; }

    public void markDirty() { dirty = true; }

    public boolean isDirty() { return dirty; }
}
