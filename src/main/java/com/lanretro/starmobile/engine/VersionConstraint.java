/*
 * Tests version strings against an operator and a target. create splits the target on dots into
 * integers. When that works, matches compares part by part with missing parts read as 0; otherwise
 * only the equality operators are accepted, and they compare the raw strings. The candidate's
 * parse is cached in its ParsedVersion, so one candidate can be checked against many constraints
 * with a single parse. equals and hashCode cover the operator, the parts and the raw string
 * together.
 */
package com.lanretro.starmobile.engine;

import com.lanretro.starmobile.engine.definition.PropertyOperator;

import java.util.ArrayList;
import java.util.List;

public final class VersionConstraint {
    private PropertyOperator operator;
    private String versionString;
    private List versionParts;

    private VersionConstraint(PropertyOperator operator, String versionString, List versionParts) {
        this.operator = operator;
        this.versionString = versionString;
        this.versionParts = versionParts;
    }

    /**
     * Returns null for an ordering operator with an unparseable target, e.g. GREATER_THAN with
     * "1.x", while EQUAL with "1.x" becomes a raw string comparison. In each constraint returned,
     * exactly one of versionString and versionParts is non-null.
     */
    public static VersionConstraint create(PropertyOperator operator, String versionString) {
        List parts = parseParts(versionString);
        if (parts != null) {
            return new VersionConstraint(operator, null, parts);
        }
        if (!operator.equals(PropertyOperator.EQUAL) && !operator.equals(PropertyOperator.NOT_EQUAL)) {
            return null;
        }
        return new VersionConstraint(operator, versionString, null);
    }

    /**
     * Reads past the end as 0, so "1.2" and "1.2.0" compare equal.
     */
    private static Integer getPart(List list, int i) {
        return i < list.size() ? (Integer) list.get(i) : Integer.valueOf(0);
    }

    /**
     * Returns null for "", for an empty segment after the first ("1..2"), or for a segment
     * Integer.valueOf rejects, including text and values beyond int range. A leading empty segment
     * becomes 0 (".5" gives [0, 5]), and a trailing dot adds nothing ("1." gives [1]).
     */
    private static List parseParts(String str) {
        int length = str.length();
        if (length == 0) {
            return null;
        }
        ArrayList arrayList = new ArrayList();
        int i = 0;
        while (i < length) {
            int indexOf = str.indexOf('.', i);
            if (indexOf < 0) {
                indexOf = length;
            }
            if (i == indexOf) {
                if (!arrayList.isEmpty()) {
                    return null;
                }
                arrayList.add(Integer.valueOf(0));
            } else {
                try {
                    arrayList.add(Integer.valueOf(str.substring(i, indexOf)));
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            i = indexOf + 1;
        }
        return arrayList;
    }

    public final boolean matches(ParsedVersion parsedVersion) {
        if (this.versionString != null) {
            // With a raw string, EQUAL matches when the strings are identical and NOT_EQUAL when
            // they differ.
            return this.operator.equals(PropertyOperator.EQUAL) == this.versionString.equals(parsedVersion.version);
        }
        // The cache also records a null result, so each candidate is parsed at most once, however
        // many constraints test it.
        if (!parsedVersion.partsParsed) {
            parsedVersion.parsedParts = parseParts(parsedVersion.version);
            parsedVersion.partsParsed = true;
        }
        List list = parsedVersion.parsedParts;
        // An unparseable candidate satisfies only NOT_EQUAL; EQUAL and every ordering operator
        // report false.
        if (list == null) {
            return this.operator.equals(PropertyOperator.NOT_EQUAL);
        }
        // direction 0 tests equality, 1 "greater than", -1 "less than"; negate inverts the outcome
        boolean negate;
        int direction;
        // The inclusive operators reuse the strict tests inverted: GREATER_OR_EQUAL is not
        // LESS_THAN, and LESS_OR_EQUAL is not GREATER_THAN.
        switch (this.operator) {
            case NOT_EQUAL:
                negate = true;
                direction = 0;
                break;
            case EQUAL:
                negate = false;
                direction = 0;
                break;
            case GREATER_OR_EQUAL:
                negate = true;
                direction = -1;
                break;
            case LESS_THAN:
                negate = false;
                direction = -1;
                break;
            case LESS_OR_EQUAL:
                negate = true;
                direction = 1;
                break;
            case GREATER_THAN:
                negate = false;
                direction = 1;
                break;
            default:
                throw new IllegalArgumentException("Unknown version name operator: " + this.operator);
        }
        boolean result;
        if (direction == 0) {
            int max = Math.max(this.versionParts.size(), list.size());
            int i = 0;
            while (true) {
                if (i >= max) {
                    result = true;
                    break;
                } else if (!getPart(this.versionParts, i).equals(getPart(list, i))) {
                    result = false;
                    break;
                } else {
                    i++;
                }
            }
        } else {
            // The first differing part decides, candidate against target; if all parts are equal
            // the result stays false, so strict operators fail and inclusive ones pass. E.g.
            // GREATER_OR_EQUAL 1.6 on "1.5.9": part 1 gives 5 < 6, so the "less" test is true, and
            // negation makes it false.
            result = false;
            int max2 = Math.max(list.size(), this.versionParts.size());
            for (int i2 = 0; i2 < max2; i2++) {
                int compareTo = getPart(list, i2).compareTo(getPart(this.versionParts, i2));
                if (compareTo != 0) {
                    result = (compareTo > 0) == (direction > 0);
                    break;
                }
            }
        }
        if (negate) {
            return !result;
        }
        return result;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        VersionConstraint versionConstraint = (VersionConstraint) obj;
        // Operators are enum constants, so identity comparison is enough.
        if (this.operator != versionConstraint.operator) {
            return false;
        }
        if (this.versionParts == null) {
            if (versionConstraint.versionParts != null) {
                return false;
            }
        } else if (!this.versionParts.equals(versionConstraint.versionParts)) {
            return false;
        }
        if (this.versionString == null) {
            if (versionConstraint.versionString != null) {
                return false;
            }
            return true;
        } else if (!this.versionString.equals(versionConstraint.versionString)) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // Combines the same three fields that equals compares, so equal constraints hash alike.
        int hashCode = ((((this.operator == null ? 0 : this.operator.hashCode()) + 31) * 31) + (this.versionParts == null ? 0 : this.versionParts.hashCode())) * 31;
        if (this.versionString != null) {
            i = this.versionString.hashCode();
        }
        return hashCode + i;
    }
}
