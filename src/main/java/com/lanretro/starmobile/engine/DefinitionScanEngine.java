/*
 * Loads threat definition files into an in-memory rule set and scans application packages against
 * it. Each directory's malwaredefs.bin is parsed by DefinitionReader, and its rules are compiled
 * into ThreatDefinition entries whose expressions are built against one shared DefinitionIndex.
 * String tables and greyware behaviors are loaded alongside, and the result is swapped in under
 * the write lock while scans hold the read lock. initialize must run before onLiveUpdate, which
 * stages files in a PingPongDirectory and reloads the active slot on failure; loadDefinitions
 * instead falls back to a backup copy kept in an app-private directory. Settings and properties
 * are read and written by integer keys.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.util.Log;

import com.lanretro.starmobile.engine.definition.BehaviorEntry;
import com.lanretro.starmobile.engine.definition.BehaviorIndex;
import com.lanretro.starmobile.engine.definition.BlockListType;
import com.lanretro.starmobile.engine.definition.DefinitionData;
import com.lanretro.starmobile.engine.definition.DefinitionException;
import com.lanretro.starmobile.engine.definition.DefinitionReader;
import com.lanretro.starmobile.engine.definition.StringTable;
import com.lanretro.starmobile.engine.proto.DefinitionRecord;
import com.lanretro.starmobile.engine.proto.Envelope;
import com.lanretro.starmobile.engine.expression.Expression;
import com.lanretro.starmobile.engine.jar.DefinitionUtils;
import com.lanretro.starmobile.engine.jar.PingPongDirectory;
import com.lanretro.starmobile.engine.jar.StagingDirectory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Mobile Security Engine that scans applications against loaded threat
 * definition files.
 * <p/>
 * 
 * Mutable state is guarded by a read/write lock, or is final, so that its
 * methods can be used concurrently.
 */
public final class DefinitionScanEngine implements MobileSecurityScanner {
    /**
     * Result added by malwareScanFile when non-block-list definitions are loaded but none matched,
     * using the same keys as scan results (1 id, 2 name, 3 category). Each scan adds a copy made
     * with new HashMap, so putting ping data at key 4 on that copy never changes this shared map.
     */
    private static final Map defaultGreywareDetails = new HashMap<Integer, Object>();
    static {
        defaultGreywareDetails.put(2, "Android.Disallowed");
        defaultGreywareDetails.put(3, "custom disallowed");
        defaultGreywareDetails.put(1, -59210);
    }

    /**
     * Used to build each PackageScanner and, in loadDefinitions, to locate the private backup
     * directory.
     */
    private final Context context;
    /**
     * Null until initialize is called; once set, any further initialize call is rejected.
     */
    private File storageDir = null;
    /**
     * Staging directories for live updates; its active index names the slot whose definitions last
     * loaded successfully.
     */
    private PingPongDirectory pingPongDirectory;

    /**
     * Compiled rules of all loaded sets, in file order; null means no definitions are loaded,
     * which malwareScanFile and property 3 both check.
     */
    private ThreatDefinition[] threatDefinitions = null;
    private StringTable stringTables = null;
    /**
     * Behaviors merged from every loaded set; null disables greyware detail collection and makes
     * refineBehaviors throw.
     */
    private BehaviorIndex greywareBehaviors = null;
    /**
     * Maps an internal behavior name to its requirement Expression, built against
     * requirementContext by rebuildRequirements.
     */
    private Map requirements = null;
    private DefinitionIndex definitionIndex = null;
    private PropertyPairResolver requirementContext = null;
    /**
     * True when at least one loaded set is neither a response nor a custom block list; it enables
     * the default disallowed result in malwareScanFile.
     */
    private boolean hasNonBlockList = false;

    /**
     * Settings 1 to 4 in order: greywareEnabled, language, skipEmptyRules and use2014Version, all
     * changed only through setSetting.
     */
    private boolean greywareEnabled = false;
    private boolean skipEmptyRules = true;
    private boolean use2014Version = false;
    private String language = "en";
    /** Sequence number of the loaded definitions */
    private long sequenceNumber = 0;
    /**
     * Sequence number of each loaded set, indexed by its position in the list passed to
     * applyDefinitions.
     */
    private long[] sequenceNumbers = null;
    /**
     * Single-slot pool for a PackageScanner: getAndSet(null) hands it to one scan only, so a
     * concurrent scan builds its own and the last one returned wins the slot. It is cleared on
     * reload so a scanner bound to the old DefinitionIndex is not reused.
     */
    private final AtomicReference cachedScanContext = new AtomicReference();
    /**
     * Same single-slot pool for the PermissionScanner used by collectGreywareDetails, cleared on
     * reload for the same reason.
     */
    private final AtomicReference cachedBehaviorContext = new AtomicReference();
    private final ExclusionList exclusionList = new ExclusionList();

    /**
     * Reentrant, so getGreywareDetails can take the read lock again while malwareScanFile already
     * holds it.
     */
    private final ReadWriteLock rwLock = new ReentrantReadWriteLock();
    private final Lock readLock = rwLock.readLock();
    private final Lock writeLock = rwLock.writeLock();

    /**
     * @param context
     *            the application context.
     */
    public DefinitionScanEngine(Context context) {
        this.context = context;
    }

    /**
     * Reads key 1 (priority, as put by getGreywareDetails) from each detail map and returns the
     * largest; priorities 3, 7 and 5 give 7. An empty collection would give Integer.MIN_VALUE, but
     * the only caller passes a non-empty one.
     */
    private static Integer maxValue(Collection values) {
        int max = Integer.MIN_VALUE;
        for (Iterator iter = values.iterator(); iter.hasNext();) {
            Map matchResult = (Map) iter.next();
            int priority = (Integer) matchResult.get(1);
            if (max < priority) {
                max = priority;
            }
        }
        return max;
    }

    /**
     * Resolves the threat's behavior names to internal names and keeps each behavior whose
     * requirement holds for the current package, keyed by DefinitionUtils.toBehaviorKey in
     * resolution order. A behavior with no requirement expression always counts. The map is empty
     * when no greyware behaviors are loaded or none matched.
     */
    private LinkedHashMap collectGreywareDetails(DefinitionRecord threat, PackageScanner scanner) {
        LinkedHashMap greywareDetails = new LinkedHashMap();
        if (greywareBehaviors != null) {
            List behaviorNames = threat.getBehaviors().getItemsList();

            // get internal names for the param behavior names
            List internalBehaviorNames = greywareBehaviors.resolveNames(behaviorNames);

            // Borrows the pooled PermissionScanner so that repeated greyware threats in one scan
            // reuse a single instance.
            PermissionScanner permissionScanner = (PermissionScanner) cachedBehaviorContext
                    .getAndSet(null);
            if (permissionScanner == null) {
                permissionScanner = new PermissionScanner(requirementContext, scanner);
            } else {
                // A pooled instance still refers to the previous package, so it is rebound to the
                // current scanner before any expression is evaluated.
                permissionScanner.reset(scanner);
            }
            for (Iterator iter = internalBehaviorNames.iterator(); iter.hasNext();) {
                String behaviorName = (String) iter.next();
                Expression requirement = (Expression) requirements.get(behaviorName);
                // A null requirement comes from a behavior with no details or one whose expression
                // failed to build in rebuildRequirements.
                if (requirement == null || requirement.evaluate(permissionScanner)) {
                    greywareDetails.put(DefinitionUtils.toBehaviorKey(behaviorName),
                            getGreywareDetails(language, behaviorName));
                }
            }
            // Returns the instance to the pool; at this point it is always non-null.
            if (permissionScanner != null) {
                cachedBehaviorContext.set(permissionScanner);
            }
        }
        return greywareDetails;
    }

    /**
     * Reloads the content directory of the currently active staging slot. onLiveUpdate activates a
     * new slot only after it loads, so this still points at the last good set. Errors are only
     * logged, so the caller's own exception is the one that propagates.
     */
    private void restoreOriginalDefinition() {
        try {
            int successfulDirIndex = pingPongDirectory.getActiveIndex();
            applyDefinitions(Collections.singletonList(pingPongDirectory
                    .getDirectory(successfulDirIndex).getContentDir()));
        } catch (MobileSecurityEngineException e) {
            Log.w("MobileSecurityEngine", "Fail to restore the original definition: " + e.getMessage());
        } catch (IOException e) {
            Log.w("MobileSecurityEngine", "Fail to restore the original definition: " + e.getMessage());
        }
    }

    /**
     * The defdirN subdirectories are loaded in index order (the order they were backed up in),
     * all together as one set; plain files are ignored. Throws code 5 when there are none.
     */
    private void loadFromBackupDir(File backupDir) {
        // The entry count only bounds the probing of defdir0, defdir1 and so on; with two entries
        // only defdir0 and defdir1 are checked. Plain files and other names count toward the bound
        // but are never loaded.
        File[] metaDirs = backupDir.listFiles();
        if (metaDirs == null || metaDirs.length == 0) {
            throw new MobileSecurityEngineException("No backup definitiosn found", 5);
        }
        List allDefDirs = new ArrayList();
        for (int i = 0; i < metaDirs.length; i++) {
            File metaDir = new File(backupDir, "defdir" + i);
            if (metaDir.isDirectory()) {
                allDefDirs.add(metaDir);
            }
        }
        if (allDefDirs.size() == 0) {
            throw new MobileSecurityEngineException("No backup definitiosn found", 5);
        }

        applyDefinitions(allDefDirs);
    }

    /**
     * Empties the backup directory, then copies each source directory's malwaredefs.bin into
     * defdir0, defdir1 and so on. Sources [a without the file, b, c] become defdir0 from b and
     * defdir1 from c. The first failed mkdir or copy stops the loop, so only the copies made so
     * far remain.
     */
    private static void backupDefinitions(File backupDir, List defDirs) {
        File[] backupDirs = backupDir.listFiles();
        for (File defDir : backupDirs) {
            try {
                DefinitionUtils.deleteRecursively(defDir);
            } catch (IOException e) {
                // an old backup that can't be deleted is left in place
            }
        }

        // Incremented only for sources that have a file, keeping the numbering gap-free, which
        // loadFromBackupDir's index probing depends on.
        int backupIndex = 0;
        for (Iterator iter = defDirs.iterator(); iter.hasNext();) {
            File metaDir = (File) iter.next();

            File defFile = new File(metaDir, "malwaredefs.bin");
            if (!defFile.exists()) {
                continue;
            }

            File defDir = new File(backupDir, "defdir" + backupIndex++);
            // mkdir returns false when the directory already exists, so isDirectory is checked
            // before treating this as a failure.
            if (!defDir.mkdir() && !defDir.isDirectory()) {
                Log.w("MobileSecurityEngine",
                        "Failed to create def backup dir: " + defDir.getPath());
                break;
            }

            File destFile = new File(defDir, "malwaredefs.bin");
            try {
                DefinitionUtils.copy(defFile, destFile);
            } catch (IOException e) {
                Log.w("MobileSecurityEngine",
                        "IOException to backup definition file " + destFile.getPath() +
                                ": " + e.getMessage());
                break;
            }
        }
    }

    /**
     * Clears the live state first and then parses every file; if parsing throws, the engine is
     * left with no rule set (threatDefinitions null) until a later load succeeds. Parsing happens
     * outside the lock, and applyLoadedDefinitions publishes the result.
     */
    private void applyDefinitions(List defDirs) {
        // make sure everything is cleaned up before loading a new def; under the write lock, so a
        // scan in progress finishes on the old set first
        try {
            writeLock.lock();
            stringTables = null;
            greywareBehaviors = null;
            threatDefinitions = null;
            requirementContext = null;
            requirements = null;
            sequenceNumber = 0;
            sequenceNumbers = null;
            cachedScanContext.set(null);
            cachedBehaviorContext.set(null);
            // Empty placeholders so these fields are non-null between the reset and the publish;
            // applyLoadedDefinitions and rebuildRequirements replace them.
            definitionIndex = new DefinitionIndex();
            requirementContext = new PropertyPairResolver();
            requirements = new HashMap();
        } finally {
            writeLock.unlock();
        }

        // All files are parsed before anything is applied, so a bad file in the list stops the
        // whole load.
        List defReaders = new ArrayList(defDirs.size());
        for (Iterator iter = defDirs.iterator(); iter.hasNext();) {
            File metaDir = (File) iter.next();
            File defFile = new File(metaDir, "malwaredefs.bin");
            try {
                defReaders.add(DefinitionReader.read(defFile));
            } catch (DefinitionException e) {
                // A malformed file is reported with code 4 and a read failure with code 2,
                // matching the codes used elsewhere for format and I/O errors.
                throw new MobileSecurityEngineException(e, 4);
            } catch (IOException e) {
                throw new MobileSecurityEngineException(e, 2);
            }
        }

        applyLoadedDefinitions(defReaders);
    }

    /**
     * Must run under the write lock after greywareBehaviors is assigned, because it reads that
     * field. Each behavior with details gets an expression built against a fresh
     * PropertyPairResolver. An entry whose build throws is logged and left out, which makes
     * collectGreywareDetails treat that behavior as always matched.
     */
    private void rebuildRequirements() {
        if (greywareBehaviors != null) {
            requirementContext = new PropertyPairResolver();
            requirements = new HashMap();

            for (Iterator iter = greywareBehaviors.getBehaviors().entrySet().iterator(); iter
                    .hasNext();) {
                Map.Entry entry = (Map.Entry) iter.next();
                if (((BehaviorEntry) entry.getValue()).getDetails() != null) {
                    try {
                        Expression val = DefinitionExpressionBuilder.buildExpression(
                                ((BehaviorEntry) entry.getValue()).getDetails(),
                                requirementContext);
                        requirements.put(entry.getKey(), val);
                    } catch (Exception e) {
                        Log.w("MobileSecurityEngine",
                                "Exception while create requirement expression during loading definition: "
                                        + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * The first pass only counts rules so the rule array can be sized exactly. The second pass
     * builds every table in local variables, so a failure part-way leaves the fields untouched
     * until the write-locked publish at the end.
     */
    private void applyLoadedDefinitions(List defReaders) {

        int defCount = defReaders.size();

        int ruleCount = 0;
        for (int i = 0; i < defReaders.size(); ++i) {
            final DefinitionReader reader = (DefinitionReader) defReaders.get(i);
            ruleCount += reader.getContents().getRules().size();
        }

        ThreatDefinition[] newThreatDefs = new ThreatDefinition[ruleCount];
        StringTable newStringTables = new StringTable();
        BehaviorIndex newGreywareBehavior = new BehaviorIndex();
        DefinitionIndex newDefinitionIndex = new DefinitionIndex();
        boolean newHasNonBlockList = false;

        long[] newSequenceNumbers = new long[defCount];
        long newSequenceNumber = 0;
        boolean responseBlockListFound = false;
        int currentRule = 0;

        for (int i = 0; i < defCount; ++i) {
            final DefinitionReader reader = (DefinitionReader) defReaders.get(i);
            final DefinitionData content = reader.getContents();
            final List ruleList = content.getRules();

            final BlockListType blkType = content.getType();
            // Response and custom lists are both block lists; only a response list is also flagged
            // responseBlock, which lets its rules run for packages that are not installed.
            final boolean blockList = blkType.equals(BlockListType.RESPONSE_BLOCK_LIST) ||
                    blkType.equals(BlockListType.CUSTOM_BLOCK_LIST);

            if (!blockList)
                newHasNonBlockList = true;

            final boolean response = blkType.equals(BlockListType.RESPONSE_BLOCK_LIST);

            // Reset for each file, so the exclusions-first rule applies within each set
            // separately: [exclusion, exclusion, rule] loads, while [exclusion, rule, exclusion]
            // throws code 4.
            boolean encounteredNonExclusion = false;
            for (Iterator iter = ruleList.iterator(); iter.hasNext();) {
                Envelope ruleEntry = (Envelope) iter.next();

                final DefinitionRecord current = ruleEntry.getHeader();

                // exclusions should all be at the front of the definition file
                if (DefinitionReader.isExclusion(current.getCategory())) {
                    if (encounteredNonExclusion) {
                        throw new MobileSecurityEngineException(
                                "Threat definitions are out of order: "
                                        + "exclusion definition was not at the front of the list",
                                4);
                    }
                } else {
                    encounteredNonExclusion = true;
                }

                // get rule expression
                Expression ruleExp = DefinitionExpressionBuilder.buildExpression(
                        ruleEntry.getBody(), newDefinitionIndex);
                // The set index i becomes the rule's order, which malwareScanFile uses to disable
                // the rest of a set after one of its exclusions matches.
                newThreatDefs[currentRule++] = new ThreatDefinition(
                        current,
                        ruleExp,
                        blockList,
                        response,
                        i);
            }

            // add the definition sequence to sequence numbers
            final long sequence = reader.getSequence();
            newSequenceNumbers[i] = sequence;
            // The engine-wide sequence is taken from the first response block list: sets [custom
            // with 10, response with 42] give 42.
            if (!responseBlockListFound &&
                    content.getType().equals(BlockListType.RESPONSE_BLOCK_LIST)) {
                responseBlockListFound = true;
                newSequenceNumber = sequence;
            }

            // load the string tables
            if (!newStringTables.load(content.getStringTables()))
                throw new MobileSecurityEngineException(
                        "Definition files contains conflicting string tables",
                        4);

            // load greyware behaviors if the definition has any
            if (content.getBehaviors() != null) {
                newGreywareBehavior.load(content.getBehaviors());
            }
        }

        // With no response list the first set's sequence is used, and with no readers at all it
        // stays 0.
        if (!responseBlockListFound && !defReaders.isEmpty()) {
            newSequenceNumber = ((DefinitionReader) defReaders.get(0)).getSequence();
        }

        // Sealed only after every rule expression has been built against it, and before any
        // scanner can receive it.
        newDefinitionIndex.seal();

        try {
            writeLock.lock();
            // Pooled scanners were bound to the previous index and behavior map, so they are
            // dropped before the new data becomes visible.
            this.cachedScanContext.set(null);
            this.cachedBehaviorContext.set(null);
            this.stringTables = newStringTables;
            this.sequenceNumber = newSequenceNumber;
            this.sequenceNumbers = newSequenceNumbers;
            this.greywareBehaviors = newGreywareBehavior;
            // Reads greywareBehaviors, so it has to follow the assignment above.
            rebuildRequirements();

            // assign all new data
            this.threatDefinitions = newThreatDefs;

            // the rule expressions were built against this index, so the
            // scanner must be given the same instance
            this.definitionIndex = newDefinitionIndex;
            this.hasNonBlockList = newHasNonBlockList;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Walks from the end and keeps the last result for each name normalized from key 2, removing
     * earlier ones in place. With names X, Y, X the first X is dropped and the list becomes Y, X,
     * in its original relative order.
     */
    private static void removeDuplicateDefinitions(List results) {
        final Map seenNames = new HashMap();
        for (ListIterator it = results.listIterator(results.size()); it.hasPrevious();) {
            Map match = (Map) it.previous();
            final String threatName = DefinitionUtils.normalize((String) match
                    .get(Integer.valueOf(2)));

            if (seenNames.containsKey(threatName)) {
                it.remove();
            } else {
                seenNames.put(threatName, Boolean.TRUE);
            }
        }
    }

    /**
     * Gets the sequence number for a definition set loaded into the engine.
     * 
     * @param index
     *            the offset of the selected definition set in the list of all
     *            loaded definitions.
     * @return sequence number of the selected definition set.
     */
    public long getDefinitionSequenceNumber(int index) {
        try {
            readLock.lock();
            if (sequenceNumbers == null) {
                throw new IllegalStateException("Definitions not loaded");
            }
            // An index outside the loaded sets throws ArrayIndexOutOfBoundsException from the
            // array access.
            return sequenceNumbers[index];
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Gets the threat details for a detected rule.
     * 
     * @param language
     *            The user's language, e.g. "en".
     * @param ruleId
     *            The detected threat's rule id.
     * @return A Map with the friendly name and, if greyware behaviors are
     *         loaded, the priority, categories and parent id of the rule.
     */
    public Map getGreywareDetails(String language, String ruleId) {
        // Key 2 is the localized name from the string tables, or null when none are loaded. Keys
        // 1, 3 and 4 (priority, categories and parent id) are present only when behaviors are
        // loaded. Called from collectGreywareDetails while the scan already holds the read lock.
        try {
            readLock.lock();
            HashMap detailsMap = new HashMap();
            detailsMap.put(2,
                    this.stringTables == null ? null
                            : this.stringTables.lookup(language, ruleId));
            if (greywareBehaviors != null) {
                detailsMap.put(1,
                        greywareBehaviors.getPriority(ruleId));
                detailsMap.put(3,
                        greywareBehaviors.getCategories(ruleId));
                detailsMap.put(4,
                        greywareBehaviors.getParentId(ruleId));
            }

            return detailsMap;
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Keys 1 and 2 are constants read without locking. Key 3 is the sequence, or null with a
     * warning while no rules are loaded. Key 4 is the string-table locales. Key 5 is a one-element
     * list describing the loaded package, and any other key returns null.
     */
    public Object getProperty(int key) {
        Object value = null;
        switch (key) {
            case 1:
                value = Version.NAME;
                break;
            case 2:
                value = Version.SEQUENCE;
                break;
            case 3:
                try {
                    readLock.lock();
                    if (threatDefinitions == null) {
                        Log.w("MobileSecurityEngine",
                                "return null definition sequence as the threatDefinitions is null");
                    } else {
                        value = sequenceNumber;
                    }
                } finally {
                    readLock.unlock();
                }
                break;
            case 4:
                try {
                    readLock.lock();
                    if (stringTables != null) {
                        value = stringTables.getLocales();
                    }
                } finally {
                    readLock.unlock();
                }
                break;
            case 5:
                try {
                    readLock.lock();
                    List products = new ArrayList();
                    LiveUpdatePackage pkg = new LiveUpdatePackageImpl();
                    pkg.setSequenceNumber(sequenceNumber);
                    // The product string set below is the only one onLiveUpdate accepts, so the
                    // package reported here matches what updates must carry.
                    pkg.setLanguage("SymAllLanguages");
                    pkg.setProduct("Norton Mobile Security Virus Definitions");
                    if (use2014Version) {
                        pkg.setVersion("2014.1");
                    } else {
                        pkg.setVersion("2.5");
                    }
                    products.add(pkg);
                    value = products;
                } finally {
                    readLock.unlock();
                }
                break;
            default:
        }
        return value;
    }

    /**
     * Unknown keys throw IllegalArgumentException instead of returning null, unlike getProperty.
     */
    public Object getSetting(int key) {
        try {
            readLock.lock();
            switch (key) {
                case 1:
                    return greywareEnabled;
                case 2:
                    return language;
                case 3:
                    return skipEmptyRules;
                case 4:
                    return use2014Version;
                default:
                    throw new IllegalArgumentException(
                            "setting id is not supported, setting = "
                                    + key);
            }
        } finally {
            readLock.unlock();
        }
    }

    /**
     * Scans the application described by the given parameters against the
     * loaded definitions.
     * 
     * @param scanParameters
     *            parameters of the application to analyze
     * @return Threat details in a list of maps if app threats were detected and
     *         an empty list otherwise.
     */
    public List malwareScanFile(Map scanParameters) {
        // Holds the read lock for the whole scan, so a reload waits until the scan finishes and
        // the rules cannot change mid-scan. Throws IllegalStateException when nothing is loaded.
        PackageScanner scanner = null;
        try {
            List results = new ArrayList();

            readLock.lock();
            if (threatDefinitions == null) {
                throw new IllegalStateException("Definitions not loaded");
            }

            // Takes the pooled scanner, or builds one bound to the current definitionIndex when
            // the pool is empty.
            scanner = (PackageScanner) cachedScanContext.getAndSet(null);
            if (scanner == null) {
                scanner = new PackageScanner(scanParameters,
                        this.definitionIndex, this.context);
            } else {
                scanner.reset(scanParameters);
            }

            // When false, only response block rules are evaluated and the default disallowed
            // result is never added.
            boolean validSignature = scanner.isInstalled();

            MobileSecurityEngineException blockingException = null;
            boolean nonBlockListMatched = false;
            boolean hasExclusion = false;

            for (ThreatDefinition ruleDef : this.threatDefinitions) {

                // Set index of this rule; disabling works per definition set, not per rule.
                final int id = ruleDef.getOrder();
                boolean isGrayware = !ruleDef.getThreat().getBehaviors().getItemsList().isEmpty();

                // without a valid signature only response block rules are matched
                if (!validSignature && !ruleDef.isResponseBlock()) {
                    continue;
                }

                // skip rules of definition sets disabled by a matched exclusion
                if (scanner.isIdDisabled(id)) {
                    continue;
                }

                // plain rules are evaluated when skipEmptyRules is set,
                // greyware rules only when greyware is enabled
                if ((skipEmptyRules && !isGrayware) || (greywareEnabled && isGrayware)) {
                    try {
                        if (ruleDef.getRequirement().evaluate(scanner)) {
                            // A matching rule from a non-block-list set adds no result; it only
                            // records that such a rule matched.
                            if (ruleDef.isBlockList()) {
                                final DefinitionRecord threat = ruleDef.getThreat();

                                if (!DefinitionReader.isExclusion(threat.getCategory())) {
                                    Map result = new HashMap();
                                    result.put(1, threat.getId());
                                    result.put(2, threat.getName());
                                    result.put(3, threat.getCategory());
                                    // A threat with behaviors is reported only if at least one
                                    // behavior matched. Its priority comes from the record when
                                    // present, otherwise from the highest behavior priority.
                                    if (threat.hasBehaviors() && threat.getBehaviors().getItemsCount() > 0) {
                                        LinkedHashMap greywareDetails = collectGreywareDetails(
                                                threat, scanner);
                                        // Only add this one while some
                                        // behavior matched
                                        if (!greywareDetails.isEmpty()) {
                                            result.put(5, greywareDetails);
                                            if (threat.hasPriority()) {
                                                result.put(6, threat.getPriority());
                                            } else {
                                                result.put(6, maxValue(greywareDetails.values()));
                                            }
                                            results.add(result);
                                        }
                                    } else {
                                        results.add(result);
                                    }
                                } else {
                                    // a matched exclusion disables the rest of
                                    // its definition set
                                    scanner.addDisabledId(id);
                                    hasExclusion = true;
                                }
                            } else {
                                nonBlockListMatched = true;
                            }
                        }
                    } catch (MobileSecurityEngineException e) {
                        // The scan continues past a failing rule and keeps only the most recent
                        // exception; it is rethrown only when nothing matched.
                        blockingException = e;
                    }
                }
            }

            // Without package info the package name parameter is checked against ExclusionList.
            // Otherwise the APK is checked for duplicate ZIP entries, unless an exclusion matched.
            if (!scanner.hasPackageInfo()) {
                String packageName = (String) scanner.getRequiredParameter(String.class);

                if (ExclusionList.isListed(packageName)) {
                    results.add(ExclusionList.createResult());

                }
            } else if (!hasExclusion) {
                try {
                    ZipDuplicateChecker.checkDuplicateEntries(scanner
							.getApkFile(), results);
                } catch (MobileSecurityEngineException e) {
					// An exception from rule evaluation takes precedence over one from the ZIP
					// check.
					if (blockingException == null) {
						blockingException = e;
					}
                }
            }

            // IF non-blocklist definitions are loaded but none matched,
            // report the app as disallowed
            if (hasNonBlockList && !nonBlockListMatched && validSignature) {
                results.add(new HashMap(defaultGreywareDetails));
            }

            // Deduplication runs only when there are at least two results, and before ping data is
            // built, so the data reflects the final list.
            if (results.size() > 1) {
                // Remove duplicated definitions
                removeDuplicateDefinitions(results);
            }

            if (!results.isEmpty()) {
                // The ping data is attached to the first result under key 4; a null return leaves
                // the results unchanged.
                String avPingData = AvPingBuilder.buildPingData(scanner,
                        sequenceNumber, results);
                if (avPingData != null) {
                    ((Map) results.get(0)).put(4, avPingData);
                }
            }

            if (blockingException != null) {
                if (results.isEmpty()) {
                    throw blockingException;
                } else {
                    Log.w("MobileSecurityEngine", 
                    		"Caught exception while scanning, swallowing because a definition matched: " +
                              blockingException.getMessage());
                }
            }

            return results;
        } finally {
            // The APK is closed and the scanner returned to the pool even when the scan throws.
            // The nested finally releases the read lock even if closeApk itself throws.
            try {
                if (scanner != null) {
                    scanner.closeApk();
                    cachedScanContext.set(scanner);
                }
            } finally {
                readLock.unlock();
            }
        }
    }

    /**
     * Takes the write lock so no scan sees a half-applied change. A value of the wrong type
     * surfaces as a ClassCastException, which is rethrown as IllegalArgumentException. The
     * language is stored normalized.
     */
    public void setSetting(int key, Object value) {
        try {
            writeLock.lock();
            switch (key) {
                case 1:
                    greywareEnabled = (Boolean) value;
                    break;
                case 2:
                    this.language = DefinitionUtils.normalize((String) value);
                    break;
                case 3:
                    skipEmptyRules = (Boolean) value;
                    break;
                case 4:
                    use2014Version = (Boolean) value;
                    break;
                default:
                    throw new IllegalArgumentException("setting id is not supported, setting = "
                            + key +
                            ", value = " + value);
            }
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("invalid value, " + e.toString());
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * Requires an existing, writable directory; otherwise it throws code 5. storageDir is assigned
     * before anything below can fail, so a later initialize call is rejected even if this one
     * throws.
     */
    public void initialize(File storageDir) {
        if (this.storageDir != null) {
            throw new IllegalStateException("This engine has been initialized, old storage is "
                    + this.storageDir.getPath());
        } else if (storageDir == null || !storageDir.exists() || !storageDir.isDirectory()
                || !storageDir.canWrite()) {
            throw new MobileSecurityEngineException(
                    "Must provide one writable storage directory to intialize MSE",
                    5);
        }

        this.storageDir = storageDir;
        try {
            pingPongDirectory = new PingPongDirectory(this.storageDir, "def");
        } catch (IOException e) {
            throw new MobileSecurityEngineException(
                    "Failed to create ping pong directory for definition",
                    e,
                    2);
        }

        // Tries the staging directories in index order and activates the first whose definitions
        // load.
        int i = 0;
        for (; i < pingPongDirectory.getDirectoryCount(); ++i) {
            StagingDirectory stagingDir = pingPongDirectory.getDirectory(i);
            try {
                // A slot that fails to load is skipped and the next one is tried.
                applyDefinitions(Collections.singletonList(stagingDir.getContentDir()));
                pingPongDirectory.activate(stagingDir.getIndex());
                break;
            } catch (MobileSecurityEngineException e) {
                // the next staging directory is tried
            } catch (IOException e) {
                // the next staging directory is tried
            }
        }

        // A negative active index is treated as no slot having loaded, and is reported with code
        // 4.
        if (pingPongDirectory.getActiveIndex() < 0) {
            throw new MobileSecurityEngineException("Exception to load definitions",
                    4);
        }
    }

    public void loadDefinitions(File sourceDir) {
        loadDefinitions(Collections.singletonList(sourceDir));
    }

    /**
     * Applies the new sets and, on success, copies them into the private backup directory. On
     * failure it reloads the backup and still throws the original exception, so the caller always
     * learns the new set was rejected. If the restore also fails, the engine is left without
     * definitions.
     */
    public void loadDefinitions(List sourceDirs) {
        final File backupDir = context.getDir(
                "sucessfully_loaded_def", Context.MODE_PRIVATE);
        boolean isRestored = false;
        MobileSecurityEngineException originE = null;
        try {
            applyDefinitions(sourceDirs);
        } catch (MobileSecurityEngineException e) {
            originE = e;
            Log.w("MobileSecurityEngine", "Try to restore the original definition because failed to load the new one: "
                    + e.getMessage());
            try {
                loadFromBackupDir(backupDir);
                isRestored = true;
                Log.i("MobileSecurityEngine", "Restore ok");
            } catch (MobileSecurityEngineException e1) {
                Log.w("MobileSecurityEngine", "Failed to restore the original definition back: "
                        + e1.getMessage());
                Log.w("MobileSecurityEngine", "CAUTION!! Engine will run without definition unitl next restart");
                // The original load error is rethrown rather than the restore error.
                throw originE;
            }
        }

        if (isRestored) {
            throw originE;
        }

        backupDefinitions(backupDir, sourceDirs);
    }

    /**
     * Checks run in this order: initialized, non-null arguments, contents directory, supported
     * product string (compared case-insensitively), definition file present, and a newer sequence.
     * Only then is the file copied into the next staging slot.
     */
    public void onLiveUpdate(LiveUpdatePackage update, File contentsDir) {
        if (this.pingPongDirectory == null) {
            throw new IllegalStateException(
                    "This engine has not been intialized, should call initialize(File) first");
        } else if (update == null || contentsDir == null) {
            throw new MobileSecurityEngineException(
                    "Null parameters provided to live update",
                    5);
        } else if (!contentsDir.isDirectory()) {
            String msg = "The LiveUpdate contents directory for " + update.getProduct() +
                    " is not a valid directory:"
                    + contentsDir.getAbsolutePath();
            throw new MobileSecurityEngineException(
                    msg,
                    5);
        }
        if (!"Norton Mobile Security Virus Definitions".equalsIgnoreCase(update.getProduct())) {
            throw new MobileSecurityEngineException(
                    "Unsupported LiveUpate package: " + update.getProduct(),
                    5);
        } else if (!new File(contentsDir, "malwaredefs.bin").exists()) {
            throw new MobileSecurityEngineException("There is no definition file in directory "
                    + contentsDir.getAbsolutePath(), 1);
        }

        long newSequence = update.getSequenceNumber();
        // The update must be strictly newer: with a current sequence of 100, an update of 100 is
        // rejected with code 4 and 101 is accepted.
        if (sequenceNumber >= newSequence) {
            String msg = "The LiveUpdate package is not newer than the old one, oldNumber=" +
                    sequenceNumber + ", newNumber=" + newSequence;
            throw new MobileSecurityEngineException(msg, 4);
        }

        // The slot after the active one, so the last good definition file is not overwritten by
        // this copy.
        final StagingDirectory stagingDir = pingPongDirectory.getNextDirectory();
        try {
            DefinitionUtils.copy(
                    new File(contentsDir, "malwaredefs.bin"), new File(
                            stagingDir.getContentDir(),
                            "malwaredefs.bin"));
        } catch (IOException e) {
            throw new MobileSecurityEngineException(
                    "Exception while copying definition to staging directory",
                    e,
                    2);
        }
        try {
            applyDefinitions(Collections.singletonList(stagingDir.getContentDir()));
            // Activated only after the load succeeds, so restoreOriginalDefinition still finds the
            // previous slot active.
            pingPongDirectory.activate(stagingDir.getIndex());
        } catch (MobileSecurityEngineException e) {
            Log.w("MobileSecurityEngine",
                    "Try to restore the original definition because fail to load the new definition: "
                            + e.getMessage());
            restoreOriginalDefinition();
            throw e;
        } catch (IOException e) {
            Log.w("MobileSecurityEngine",
                    "Try to restore the original definition because fail to load the new definition: "
                            + e.getMessage());
            // The original definitions are restored before the I/O error is rethrown as code 2.
            restoreOriginalDefinition();
            throw new MobileSecurityEngineException(e,
                    2);
        }
    }

    /**
     * Maps behavior names through the loaded behavior index; throws IllegalArgumentException when
     * no greyware behaviors are loaded.
     */
    public List refineBehaviors(List behaviors) {
        try {
            readLock.lock();
            if (greywareBehaviors != null) {
                return greywareBehaviors.resolveNames(behaviors);
            }
            throw new IllegalArgumentException("No greyware behavior definition loaded.");
        } finally {
            readLock.unlock();
        }
    }
}
