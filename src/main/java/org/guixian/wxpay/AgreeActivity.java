package org.guixian.wxpay;

/**
 * The consent state of the pay flow and the operation that waits for it.
 */
public class AgreeActivity {
    public enum ENUM_OPER_TYPE {
        OP_NULL(0), OP_PAY(1), OP_LOGIN(2);

        private final int numVal;

        ENUM_OPER_TYPE(int numVal) {
            this.numVal = numVal;
        }

        public int getNumVal() {
            return numVal;
        }
    }

    /**
     * Static and mutable, so it is shared by every caller in the process.
     */
    public static boolean isReceiveXieYi = false;
    /**
     * Holds an ENUM_OPER_TYPE numVal and starts at OP_NULL (0).
     */
    public static int OPER_TYPE = ENUM_OPER_TYPE.OP_NULL.getNumVal();
}
