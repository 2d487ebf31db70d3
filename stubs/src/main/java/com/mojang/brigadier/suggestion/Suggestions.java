/*
 * Stand-in for Brigadier's Suggestions (the library can't be had here): completion texts that replace
 * the input from {@code getStart()} to its end.
 */
package com.mojang.brigadier.suggestion;

import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = List.copyOf(list);
    }

    public int getStart() {
        return start;
    }

    public List<String> getList() {
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(0, List.of()));
    }

    /** Joins suggestions for the same position, sorted and without repeats. */
    public static Suggestions merge(int start, Collection<Suggestions> all) {
        TreeSet<String> texts = new TreeSet<>();
        for (Suggestions s : all) {
            texts.addAll(s.list);
        }
        return new Suggestions(start, List.copyOf(texts));
    }

    @Override
    public String toString() {
        return "Suggestions{start=" + start + ", list=" + list + "}";
    }
}
