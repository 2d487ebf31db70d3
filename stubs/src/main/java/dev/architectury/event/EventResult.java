/*
 * Stand-in for Architectury's EventResult (the host can't be had here): a listener's answer.
 * pass() lets the next listener run; the interrupt results stop the chain with true, false or no
 * value (default).
 */
package dev.architectury.event;

public final class EventResult {
    private static final EventResult PASS = new EventResult(false, null);
    private static final EventResult TRUE = new EventResult(true, true);
    private static final EventResult FALSE = new EventResult(true, false);
    private static final EventResult STOP = new EventResult(true, null);

    private final boolean interruptsFurtherEvaluation;
    private final Boolean value;

    private EventResult(boolean interruptsFurtherEvaluation, Boolean value) {
        this.interruptsFurtherEvaluation = interruptsFurtherEvaluation;
        this.value = value;
    }

    public static EventResult pass() {
        return PASS;
    }

    public static EventResult interruptTrue() {
        return TRUE;
    }

    public static EventResult interruptFalse() {
        return FALSE;
    }

    public static EventResult interruptDefault() {
        return STOP;
    }

    public boolean interruptsFurtherEvaluation() {
        return interruptsFurtherEvaluation;
    }

    /** True, false, or null when the result carries no value. */
    public Boolean value() {
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }

    public boolean isPresent() {
        return value != null;
    }

    public boolean isTrue() {
        return Boolean.TRUE.equals(value);
    }

    public boolean isFalse() {
        return Boolean.FALSE.equals(value);
    }

    @Override
    public String toString() {
        return this == PASS ? "EventResult.pass" : "EventResult.interrupt(" + value + ")";
    }
}
