/*
 * Checked exception for definition files that can't be read or parsed; its constructors just pass
 * the message and cause on to Exception.
 */
package com.lanretro.starmobile.engine.definition;

public class DefinitionException extends Exception {
    public DefinitionException() { }
    public DefinitionException(String message) { super(message); }
    public DefinitionException(String message, Throwable cause) { super(message, cause); }
    public DefinitionException(Throwable cause) { super(cause); }
}
