package encoding;

/**
 * An enum value written by its number when encoded.
 */
public interface NumberedEnum {
    int getNumber();
}
