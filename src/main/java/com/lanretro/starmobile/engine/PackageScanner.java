/*
 * Evaluates package-level definition properties for one APK, given by its path in scan parameter 1
 * and optionally described by a PackageInfo in scan parameter 2. Each input is loaded lazily and
 * cached for the current scan: the package info, the opened archive, signature-file SHA-256
 * digests, certificate public-key digests, manifest SHA-1 digests and requested permissions.
 * evaluate runs each property kind at most once, recording hits in a shared MatchCollector, then
 * answers whether the given engine property id matched. For an installed package, signatures and
 * permissions missing from the loaded info are fetched from PackageManager by package name. reset
 * must be called before scanning another APK, so that caches, the open archive and match state do
 * not carry over.
 */
package com.lanretro.starmobile.engine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.lanretro.starmobile.engine.jar.ApkEntryReader;
import com.lanretro.starmobile.engine.common.jar.archive.ApkFile;
import com.lanretro.starmobile.engine.matching.EngineProperty;
import com.lanretro.starmobile.engine.matching.MatchCollector;
import com.lanretro.starmobile.engine.matching.ScanMatcher;
import com.lanretro.starmobile.engine.definition.PackageProperty;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipException;

/**
 * PackageScanner: collect necessary information for matching package definitions.
 * Scan parameter 1 (String: path to the APK) is required.
 * Scan parameter 2 (a {@link PackageInfo} instance) is optional; if provided, it is used
 * instead of reading the package information from the APK.
 */
public final class PackageScanner implements ScanMatcher {

    /**
     * Keyed by integer id: 1 holds the APK path string and 2 an optional PackageInfo; replaced by
     * reset.
     */
    private Map scanParameters;
    private final DefinitionIndex definitionIndex;
    private final Context context;

    /**
     * Accumulates per-definition match results across evaluate calls until reset.
     */
    private final MatchCollector matchState;
    private final ManifestDigestMatcher fileMatcher;

    private PackageInfo packageInfo;
    /**
     * Set once loadPackageInfo has run, so a null result is cached and not retried.
     */
    private boolean packageInfoLoaded = false;
    /**
     * True only when loadPackageInfo found both required archive entries with a valid header; it
     * gates parsing the archive and reading certificates from it, and stays false when parameter 2
     * supplies the PackageInfo.
     */
    private Boolean hasRequiredEntries = false;

    private ApkFile apkFile;
    /**
     * Separates "not tried" from "tried": after a ZipException apkFile stays null but this is
     * true, so the open is not attempted again.
     */
    private boolean apkOpened = false;

    /**
     * Lazy caches where null means not computed yet and an empty list means nothing was available.
     */
    private List sfSha2Digests = null;
    private List certPubKeyDigests = null;
    private List permissions = null;
    private List manifestDigests = null;
    private byte[] digestBytes = null;

    /**
     * Holds getValue() of each property kind already evaluated in this scan; the capacity lets
     * every property value fit at load factor 0.75 without rehashing.
     */
    private final HashSet scannedKeys = new HashSet(
            PackageProperty.getValues().length * 4 / 3 + 1, 0.75f);
    /**
     * Property kinds that produced a match, as returned by getMatches.
     */
    private final List matchedKeys = new ArrayList(PackageProperty.getValues().length);

    private final HashSet disabledIds = new HashSet();

    public PackageScanner(Map scanParameters, DefinitionIndex definitionIndex, Context context) {
        this.scanParameters = scanParameters;
        this.definitionIndex = definitionIndex;
        this.context = context;

        this.matchState = new MatchCollector(this.definitionIndex.propertyIndex);
        this.fileMatcher = new ManifestDigestMatcher();
    }

    /**
     * If the package is not installed under that name, the PackageInfo passed in is returned
     * unchanged, so callers must recheck the fields they need.
     */
    private PackageInfo getPackageInfoWithFlags(PackageInfo packageInfo, int flags) {
        try {
            packageInfo = context.getPackageManager()
                    .getPackageInfo(packageInfo.packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {}
        return packageInfo;
    }

    /**
     * Returns null when the parameter is absent and throws IllegalArgumentException when it is
     * present with another type, for example a File where a String path is expected.
     */
    private Object getScanParameter(int paramId, Class paramClass) {
        Object paramVal = scanParameters.get(paramId);
        if (paramVal == null) {
            return null;
        }

        if (!paramClass.isInstance(paramVal)) {
            throw new IllegalArgumentException("Scan parameter " + paramId + " of invalid type, expected "
                    + paramClass.getName());
        }

        return paramClass.cast(paramVal);
    }

    /**
     * An archive that could not be opened yields an empty list, which is cached like any other
     * result.
     */
    private List getSfSha2Digests() {
        if (sfSha2Digests == null) {
            ApkFile apkFile = getApkFile();
            if (apkFile != null) {
                sfSha2Digests = ZipEntryHashes.getSfSha256Digests(apkFile);
            } else {
                sfSha2Digests = Collections.emptyList();
            }
        }

        return sfSha2Digests;
    }

    private List getCertPubKeyDigests() {
        if (certPubKeyDigests != null) {
            return certPubKeyDigests;
        }

        // Loaded info without signatures is re-queried with GET_SIGNATURES, but only for an
        // installed package.
        PackageInfo packageInfo = loadPackageInfo();
        if (packageInfo != null && packageInfo.signatures == null && isInstalled()) {
            packageInfo = getPackageInfoWithFlags(packageInfo, PackageManager.GET_SIGNATURES);
        }

        // Certificates are read from the archive only when it opened and passed the required-entry
        // check; otherwise the cached result is an empty list.
        if (packageInfo == null || packageInfo.signatures == null) {
            ApkFile apkFile = getApkFile();
            if (apkFile != null && hasRequiredEntries) {
                certPubKeyDigests = ZipEntryHashes.getCertificateKeyDigests(apkFile);
            } else {
                certPubKeyDigests = Collections.emptyList();
            }
        } else {
            MessageDigest md = null;
            try {
                md = MessageDigest.getInstance("SHA-256");
            } catch (NoSuchAlgorithmException e) {
                // A missing SHA-256 implementation is reported as engine error code 5.
                throw new MobileSecurityEngineException(
                        "Failed to create SHA-256 message digest", e, 5);
            }

            if (null == certPubKeyDigests) {
                certPubKeyDigests = new ArrayList();
            }

            // A signature blob can hold several X.509 certificates, and one digest of each encoded
            // public key is added, so one signature carrying a two-certificate chain yields two
            // digests; md.digest() resets the digest, so each entry covers one key only.
            for (Signature signature : packageInfo.signatures) {
                try {
                    final ByteArrayInputStream bais = new ByteArrayInputStream(
                            signature.toByteArray());
                    try {
                        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
                        Collection<Certificate> certs = (Collection<Certificate>) cf
                                .generateCertificates(bais);
                        for (Certificate cert : certs) {
                            X509Certificate x509Cert = (X509Certificate) cert;
                            byte[] pubKeyEncoded = x509Cert.getPublicKey().getEncoded();
                            md.update(pubKeyEncoded);
                            certPubKeyDigests.add(md.digest());
                        }
                    } catch (CertificateException ex) {
                        // Certificate parse failures and stream IO errors both abort the scan with
                        // error code 2.
                        throw new MobileSecurityEngineException("Parse RSA exception: ", ex, 2);
                    } finally {
                        bais.close();
                    }
                } catch (IOException e) {
                    throw new MobileSecurityEngineException("IO error reading zip entry: "
                            + packageInfo.packageName, e, 2);
                }
            }
        }
        return certPubKeyDigests;
    }

    /**
     * Runs at most once per scan; as a side effect it sets hasRequiredEntries and marks the
     * archive as checked.
     */
    private PackageInfo loadPackageInfo() {
        if (!packageInfoLoaded) {
            packageInfo = (PackageInfo) getScanParameter(2, PackageInfo.class);
            if (packageInfo == null) {
                // Throws if the path is missing, even when the archive later proves unusable.
                String packageFile = (String) getRequiredParameter(String.class);
                ApkFile apkFile = getApkFile();
                if (apkFile != null) {
                    try {
                        boolean allPresent = true;
                        List<String> requiredEntries = Arrays.asList(
                                "AndroidManifest.xml", "resources.arsc");
                        for (String entryName : requiredEntries) {
                        	// Once one entry fails, the && short-circuits and later entries are
                        	// not checked.
                        	allPresent = allPresent && ApkEntryReader.checkHeader(apkFile, entryName);
                        }
                        hasRequiredEntries = allPresent;
                    } catch (IOException e) {
                        // An IO error while checking counts as the entries being absent.
                        hasRequiredEntries = false;
                        apkFile.markEntriesChecked(hasRequiredEntries);
                    }
                    apkFile.markEntriesChecked(hasRequiredEntries);
                }

                if (hasRequiredEntries) {
                    // Flags 0 leave signatures and permissions unset; getCertPubKeyDigests and
                    // getPermissions fetch them on demand.
                    packageInfo = context.getPackageManager()
                            .getPackageArchiveInfo(packageFile, 0);
                }
            }
            packageInfoLoaded = true;
        }
        return packageInfo;
    }

    /**
     * Return the required scan parameter (the APK path); throws if it is missing
     */
    public final Object getRequiredParameter(Class paramClass) {
        Object paramVal = getScanParameter(1, paramClass);
        if (paramVal == null) {
            throw new IllegalArgumentException("Scan parameters missing required entry: "
                    + 1);
        }
        return paramVal;
    }

    /**
     * Cached for the scan; the permission list comes from the package info with GET_PERMISSIONS
     * added where the loaded info lacks it.
     */
    public final List getPermissions() {
        if (permissions != null) {
            return permissions;
        }

        PackageInfo packageInfo = loadPackageInfo();
        if (packageInfo != null && packageInfo.requestedPermissions == null) {
            if (isInstalled()) {
                // Installed packages are queried by name; otherwise the archive at the APK path is
                // parsed again with permissions requested.
                packageInfo = getPackageInfoWithFlags(packageInfo, PackageManager.GET_PERMISSIONS);
            } else {
                String apkPath = (String) getRequiredParameter(String.class);
                packageInfo = context.getPackageManager()
                        .getPackageArchiveInfo(apkPath, PackageManager.GET_PERMISSIONS);
            }
        }

        // Missing info or no requested permissions yields a cached empty list.
        if (packageInfo == null || packageInfo.requestedPermissions == null) {
            permissions = Collections.emptyList();
            String msg = "No permissions available for "
                    + (String) getRequiredParameter(String.class) + ", IsInstalled = " + isInstalled();
        } else {
            permissions = Arrays.asList(packageInfo.requestedPermissions);
        }
        return permissions;
    }

    public final void addDisabledId(int ruleId){
        // The id is boxed to Integer, and isIdDisabled boxes the same way, so lookups match by
        // value.
        disabledIds.add(ruleId);
    }

    /**
     * Prepares this instance for the next APK without reallocating its collections.
     */
    public final void reset(Map scanParameters) {
        this.scanParameters = scanParameters;

        packageInfoLoaded = false;
        packageInfo = null;
        hasRequiredEntries = false;

        // Closing also clears apkOpened, so the next getApkFile opens the new path instead of
        // returning the old archive.
        closeApk();

        sfSha2Digests = null;
        certPubKeyDigests = null;
        manifestDigests = null;
        digestBytes = null;

        matchState.reset();
        scannedKeys.clear();
        matchedKeys.clear();
        disabledIds.clear();

        permissions = null;
        // The file matcher is invalidated so state cached for the previous APK is not reused.
        if (fileMatcher != null) {
            fileMatcher.invalidate();
        }
    }

    @Override
    public final boolean evaluate(EngineProperty enginePro) {
        PackageProperty propToEval = (PackageProperty) enginePro.getProperty();

        if (propToEval.equals(PackageProperty.PREFIX_STRING)) {
            // Prefix and full strings are evaluated together, so evaluate full string for prefix
            propToEval = PackageProperty.FULL_STRING;
        }

        // For example, a second VERSION_CODE property skips matching and only looks up its own id
        // in matchState.
        if (!scannedKeys.contains(propToEval.getValue())) {
            boolean hasMatch = false;
            switch (propToEval) {
                case PACKAGE_NAME:
                    hasMatch = definitionIndex.matchPackageName(loadPackageInfo(), matchState);
                    break;
                case VERSION_CODE:
                    hasMatch = definitionIndex.matchVersionCode(loadPackageInfo(), matchState);
                    break;
                case VERSION_NAME:
                    hasMatch = definitionIndex.matchVersionName(loadPackageInfo(), matchState);
                    break;
                case SF_SHA2:
                    hasMatch = definitionIndex.matchSfSha2(getSfSha2Digests(), matchState);
                    break;
                case CERT_PUB_KEY_SHA2:
                    hasMatch = definitionIndex.matchCertPubKey(getCertPubKeyDigests(), matchState);
                    break;
                case MANIFEST_SHA1:
                    if (manifestDigests == null) {
                        ApkFile apkFile = getApkFile();
                        if (apkFile != null) {
                            manifestDigests = ZipEntryHashes.getManifestSha1Digests(apkFile);
                        } else {
                            manifestDigests = Collections.emptyList();
                        }
                    }
                    hasMatch = definitionIndex.matchManifestDigest(manifestDigests, matchState);
                    break;
                case FULL_STRING:
                    // FULL_STRING leaves hasMatch false and records its own keys, so one scan can
                    // add both FULL_STRING and PREFIX_STRING.
                    FullStringMatch matchResult = definitionIndex.matchFullString(getApkFile(), matchState);
                    if (matchResult.isFullMatch()) {
                        matchedKeys.add(PackageProperty.FULL_STRING);
                    }
                    if (matchResult.isPrefixMatch()) {
                        matchedKeys.add(PackageProperty.PREFIX_STRING);
                    }
                    break;
                case APPLICATION_NAME:
                    // Application names are only matched for installed packages; otherwise the
                    // kind counts as scanned with no match.
                    if (isInstalled()) {
                        hasMatch = definitionIndex.matchApplicationName(loadPackageInfo(), context, matchState);
                    }
                    break;
                case HAS_FILE:
                    hasMatch = definitionIndex.matchHasFile(getApkFile(), matchState, fileMatcher);
                    break;
                default:
                    break;
            }
            // Recorded even without a match, so a kind that failed is not run again in this scan.
            scannedKeys.add(propToEval.getValue());
            if (hasMatch) {
                matchedKeys.add(propToEval);
            }
        }

        // The answer comes from the shared collector, so hits recorded by an earlier call for the
        // same kind are reported without rescanning.
        return matchState.isMatched(enginePro.getId());
    }

    public final boolean isIdDisabled(int ruleId) {
        return disabledIds.contains(ruleId);
    }

    /**
     * Combines the SF SHA-256 digests into one byte array, computed once and cached until reset.
     */
    public final byte[] getManifestDigest() {
        if (digestBytes == null) {
            digestBytes = ZipEntryHashes.combineHashes(getSfSha2Digests());
        }
        return digestBytes;
    }

    public final boolean hasPackageInfo() {
        try {
            // Engine exceptions raised while loading, such as a missing or unreadable APK, are
            // reported as false.
            if (loadPackageInfo() != null){
                return true;
            }
        } catch (MobileSecurityEngineException mobileSecurityEngineException) {
            // Treated as no package info
        }
        return false;
    }

    /**
     * Installed is inferred from loaded info that has applicationInfo with a non-null dataDir;
     * load failures count as not installed.
     */
    public final boolean isInstalled(){
        try {
            PackageInfo info = loadPackageInfo();
            return info != null && info.applicationInfo != null && info.applicationInfo.dataDir != null;
        } catch (MobileSecurityEngineException mobileSecurityEngineException) {
            // Treated as not installed
        }
        return false;
    }



    /**
     * Opens the archive once per scan: a missing file throws with code 1, other IO errors throw
     * with code 2, and a ZipException leaves the result null for the rest of the scan.
     */
    public final ApkFile getApkFile() {
        if (!apkOpened) {
            String apk = (String) getRequiredParameter(String.class);
            try {
                apkFile = new ApkFile(apk);
            } catch (FileNotFoundException fnfe) {
                throw new MobileSecurityEngineException("APK not found: " + apk, fnfe, 1);
            } catch (ZipException ze) {
                // Not a valid zip archive: no APK file is available
            } catch (IOException ioe) {
                throw new MobileSecurityEngineException("IO Error opening APK: " + apk, ioe, 2);
            }
            apkOpened = true;
        }
        return apkFile;
    }

    public final Collection getMatches() {
        // Returns the live list, so later evaluate calls and reset change what the caller holds.
        return matchedKeys;
    }

    /**
     * Close the APK file, if it is open.
     */
    public final void closeApk() {
        // Close errors are ignored, and the flag is cleared even when nothing was open, so the
        // next getApkFile reopens.
        if (apkFile != null) {
            try {
                apkFile.close();
            } catch (IOException e) {
                // Close silently
            }
            apkFile = null;
        }
        apkOpened = false;
    }
}
