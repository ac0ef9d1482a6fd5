/*
 * Unchecked exception the engine throws for its failures. The integer code it carries lets callers
 * tell kinds of failure apart through getErrorCode without parsing the message.
 */
package com.lanretro.starmobile.engine;

/**
 * Unchecked engine failure carrying an error code: 1 file missing, 2 I/O error, 4 bad
 * definitions, 5 bad argument.
 */
public class MobileSecurityEngineException extends RuntimeException {

    /**
     * Fixed at construction, since every constructor takes it.
     */
    private final int errorCode;

    public MobileSecurityEngineException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public MobileSecurityEngineException(Throwable cause, int errorCode) {
        super(cause);
        this.errorCode = errorCode;
    }

    public MobileSecurityEngineException(String message, Throwable cause, int errorCode) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
