/*
 * Holds localized strings as a map from locale to key to value, with locales and keys normalized
 * by DefinitionUtils. load merges LocaleStrings tables in and refuses keys already present for
 * that locale. lookup tries the exact locale, then its base before the last dash, and then the
 * default locale, falling back to a table stored under the literal key "english".
 */
package com.lanretro.starmobile.engine.definition;

import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.proto.LocaleStrings;
import com.lanretro.starmobile.engine.proto.StringEntry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class StringTable {
    /**
     * Normalized once so it can be compared directly with the normalized locale keys.
     */
    private static final String defaultLocale = DefinitionUtils.normalize("en");
    private Map strings;

    public StringTable() {
        super();
        this.strings = new HashMap();
    }

    /**
     * Looking up a key in "a-b" when that locale isn't loaded tries "a". If the key is missing
     * there, the default locale's table is tried; failing that, the result is null.
     */
    public final String lookup(String locale, String key) {
        String localeKey = DefinitionUtils.normalize(locale);
        String stringKey = DefinitionUtils.normalize(key);
        Map table = (Map)this.strings.get(localeKey);
        if(table == null) {
            // retry with the part before the last '-'
            try {
                // Only one level is stripped, so "a-b-c" falls back to "a-b" and never to "a".
                String baseLocale = localeKey.substring(0, localeKey.lastIndexOf('-'));
                table = (Map)this.strings.get(baseLocale);
            }
            catch(StringIndexOutOfBoundsException e) {
                // no '-' in the locale
            }
        }

        String value;
        if(table != null) {
            value = (String)table.get(stringKey);
            if(value != null) {
                return value;
            }
        }

        // When the locale already is the default, no further fallback happens and the second get
        // below just repeats the miss.
        if(!localeKey.equals(StringTable.defaultLocale)) {
            table = (Map)this.strings.get(StringTable.defaultLocale);
            if(table == null) {
                // This literal key is not passed through normalize, unlike every other key.
                table = (Map)this.strings.get("english");
            }
        }

        if(table == null) {
            value = null;
        }
        else {
            value = (String)table.get(stringKey);
        }

        return value;
    }

    public final Map getStrings() {
        return this.strings;
    }

    /**
     * Returns false at the first key already stored for that locale, whether it came from an
     * earlier call or from an earlier table in this list. Tables merged before that point stay,
     * and the failing table is discarded. A key repeated inside one table does not fail; its last
     * value wins.
     */
    public final boolean load(List tables) {
        Iterator tableIterator = tables.iterator();
        while(tableIterator.hasNext()) {
            LocaleStrings table = (LocaleStrings)tableIterator.next();
            String locale = DefinitionUtils.normalize(table.getLocale());
            HashMap entries = new HashMap();
            Iterator pairIterator = table.getItemsList().iterator();
            while(pairIterator.hasNext()) {
                StringEntry pair = (StringEntry)pairIterator.next();
                String key = DefinitionUtils.normalize(pair.getKey());
                Map existing = (Map)this.strings.get(locale);
                if(existing != null && existing.get(key) != null) {
                    return false;
                }

                entries.put(key, pair.getValue());
            }

            // a locale loaded before keeps its strings; the check above rules out shared keys
            Map loaded = (Map)this.strings.get(locale);
            if(loaded != null) {
                entries.putAll(loaded);
            }

            this.strings.put(locale, entries);
        }

        return true;
    }

    public final List getLocales() {
        // Returns a snapshot; later loads don't change the returned list.
        return new ArrayList(this.strings.keySet());
    }
}
