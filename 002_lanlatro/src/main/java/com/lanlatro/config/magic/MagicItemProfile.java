/*
 * Two profiles, SPELLBOOK and STAFF; each override config carries one.
 */
package com.lanlatro.config.magic;

public enum MagicItemProfile {
    SPELLBOOK,
    STAFF
}
