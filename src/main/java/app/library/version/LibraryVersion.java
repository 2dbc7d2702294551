/*
 * Immutable pairing of a library name and a version with value equality, rendered by VersionInfo
 * as "name/version". The version must be non-null, since the constructor throws "Null version"
 * otherwise, but the name is not checked.
 */
package app.library.version;

public final class LibraryVersion {
    public final String libraryName;
    public final String version;

    public LibraryVersion(String str, String str2) {
        this.libraryName = str;
        if (str2 != null) {
            this.version = str2;
            return;
        }
        throw new NullPointerException("Null version");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof LibraryVersion)) {
            return false;
        }
        LibraryVersion libraryVersion = (LibraryVersion) obj;
        String str = this.libraryName;
        String str2 = libraryVersion.libraryName;
        // A null libraryName makes both this comparison and hashCode throw a NullPointerException.
        if (str.equals(str2) && this.version.equals(libraryVersion.version)) {
            return true;
        }
        return false;
    }

    @Override 
    public final int hashCode() {
        // Mixes the name hash with 1000003, multiplies by 1000003 and xors in the version hash.
        // Equal name and version always give equal hashes, which keeps it consistent with equals.
        return ((this.libraryName.hashCode() ^ 1000003) * 1000003) ^ this.version.hashCode();
    }

    @Override 
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        String str = this.libraryName;
        sb.append("LibraryVersion{libraryName=" + str + ", version=" + this.version + "}");
        return sb.toString();
    }
}
