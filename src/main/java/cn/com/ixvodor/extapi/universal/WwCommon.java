package cn.com.ixvodor.extapi.universal;

/**
 * Values shared by the label printing classes.
 */
public class WwCommon {

    /** Why a print job failed. */
    public enum PrintResult {
        printError, printingError, labelTypeError, connectError
    }

    public enum Oritention {
        Oritention0, Oritention90, Oritention180, Oritention270
    }

    public enum HorizontalAlignment {
        Left, Center, Right
    }

    public enum VerticalAlignment {
        Top, Center, Bottom
    }
}
