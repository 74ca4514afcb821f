package app.common;

/**
 * String array resource ids from R.array under camelCase names, held in mutable static fields
 * like the other id classes.
 */
public abstract class ArrayIds {
    public static int cameraModeDescriptions = R.array.camera_mode_descriptions;
    public static int cameraModeNames = R.array.camera_mode_names;
    public static int cameraModeValues = R.array.camera_mode_values;
    public static int productIds = R.array.product_ids;
    public static int productNames = R.array.product_names;
}
