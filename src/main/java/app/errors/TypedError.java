/*
 * A Gson ObjectConstructor that never builds an object. kind selects the toString form: 3 wraps
 * the message in angle brackets, and any other kind falls back to Object's toString.
 */
package app.errors;

import com.google.gson.internal.ObjectConstructor;

public final class TypedError implements ObjectConstructor {

    public final int kind;

    public String message;

    /**
     * The no-argument form leaves message null until setMessage is called.
     */
    public TypedError() {
        this.kind = 0;
    }

    /**
     * Wraps str in a fixed bracketed prefix plus its own brackets and a trailing space, so "x"
     * ends with "[x] ".
     */
    public void setMessage(String str) {
        this.message = "[605068][" + str + "] ";
    }

    public TypedError(String str, int i8) {
        this.kind = i8;
        this.message = str;
    }

    /**
     * Never returns an object: every kind, including the default 0, throws JsonIOException with the message.
     */
    @Override
    public Object construct() {
        switch (this.kind) {
            case 1:
                throw new com.google.gson.JsonIOException(this.message);
            default:
                throw new com.google.gson.JsonIOException(this.message);
        }
    }

    @Override
    public String toString() {
        switch (this.kind) {
            case 3:
                return "<" + this.message + ">";
            default:
                return super.toString();
        }
    }
}
