package com.caltavex.jushi.utils;

public class VersionUtils {

    private static final int maxSegments = 4;
    /**
     * The pattern allows one to four dot-separated digit groups: no leading or trailing dot and no
     * suffixes.
     */
    private static final String versionPattern = "\\d+(\\.\\d+){0,3}";

    /**
     * True if the argument is a valid version. A valid version must be non-null and follow the following
     * pattern: at most four decimal numbers separated by dots.
     *
     * @return True if the argument is a valid version.
     */
    public static boolean isValidVersion(final String version) {
        return version != null && version.matches(versionPattern);
    }

    /**
     * Converts the argument string, representing a version, into an array of numbers.
     *
     * @return An array storing, from left to right, the major, minor, patch, and build number of the
     * version.
     */
    public static int[] parseVersion(final String version) {

        if (!isValidVersion(version)) {
            throw new IllegalArgumentException();
        }

        // Missing segments stay 0, so "1.2" parses as [1,2,0,0] and compares equal to "1.2.0".
        int[] result = new int[maxSegments];

        String[] versionParts = version.split("\\.");

        for (int i = 0; i < versionParts.length; i++) {
            // Digit groups too large for an int make parseInt throw NumberFormatException.
            result[i] = Integer.parseInt(versionParts[i]);
        }

        return result;
    }

    /**
     * Compares the two version representations specified by the parameters.
     *
     * @param version_one the first version
     * @param version_two the second version
     * @return 0 if both versions are equal, a value greater than 0 if the first parameter represents a
     * newer version, and a value less than 0 if the second parameter represents a newer version.
     */
    public static int compareVersions(final String version_one, final String version_two) {

        // Invalid input throws instead of returning 0, so callers must pass well-formed versions.
        if (!isValidVersion(version_one) || !isValidVersion(version_two)) {
            throw new IllegalArgumentException();
        }

        int[] a = parseVersion(version_one);
        int[] b = parseVersion(version_two);
        int result = 0;

        for (int i = 0; i < maxSegments; i++) {
            if (a[i] != b[i]) {
                // Only the sign matters. The comparison is numeric, not textual, so "1.10" against
                // "1.9" gives 1.
                result = a[i] - b[i];
                break;
            }
        }

        return result;

    }
}
