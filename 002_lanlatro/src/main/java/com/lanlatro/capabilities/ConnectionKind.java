/*
 * Names the four Connection link kinds; each predicate method is true for exactly one constant and
 * false for the other three.
 */
package com.lanlatro.capabilities;

public enum ConnectionKind {
    BLESSED,
    CURSED,
    SHACKLED,
    GUARDIAN;

    public boolean isHealing() {
        return this == BLESSED;
    }

    public boolean isDamage() {
        return this == CURSED;
    }

    public boolean isRestraining() {
        return this == SHACKLED;
    }

    public boolean isProtective() {
        return this == GUARDIAN;
    }
}
