/*
 * Holds a comparison operator and a reference version code, and tests a candidate code against
 * them. Equality and hashing use both fields, so two checks with the same operator and code are
 * interchangeable in hash-based collections.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.definition.PropertyOperator;

/** Versioncode check record */

public final class VersionCodeCheck {
    private PropertyOperator operator;
    private int versionCode;

    public VersionCodeCheck(PropertyOperator operator, int versionCode) {
        this.operator = operator;
        this.versionCode = versionCode;
    }

    /**
     * The candidate is the left operand: with GREATER_THAN and versionCode 100, a candidate of 101
     * matches and 100 does not.
     */
    public boolean matchesVersion(int checkVersionCode){
        switch(operator){
        case EQUAL:
            return checkVersionCode == versionCode;
        case NOT_EQUAL:
            return checkVersionCode != versionCode;
        case GREATER_THAN:
            return checkVersionCode > versionCode;
        case GREATER_OR_EQUAL:
            return checkVersionCode >= versionCode;
        case LESS_THAN:
            return checkVersionCode < versionCode;
        case LESS_OR_EQUAL:
            return checkVersionCode <= versionCode;
        }

        // Reached only for an operator with no case above; a null operator throws
        // NullPointerException at the switch instead.
        throw new IllegalArgumentException("Unknown version code operator: " + operator);
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        }
        if(obj == null) {
            return false;
        }
        if(getClass() != obj.getClass()) {
            return false;
        }

        VersionCodeCheck other = (VersionCodeCheck) obj;
        if(operator != other.operator){
            return false;
        }else if(versionCode != other.versionCode){
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // For example, a null operator with versionCode 7 hashes to 31 * 31 + 7 = 968.
        return prime * (prime + ((operator == null) ? 0 : operator.hashCode())) + versionCode;
    }
}
