// Stand-in for Brigadier: only the members this mod calls; not the real implementation.
package com.mojang.brigadier.exceptions;

public interface CommandExceptionType {
}
