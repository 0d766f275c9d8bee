package unnamed;

import java.math.BigDecimal;

/**
 * Decimal Utils
 */
public class DecimalMath {

    /**
     * 提供精确的加法运算。
     * @param value1 被加数
     * @param value2 加数
     * @return 两个参数的和
     */
    public static double add2(final double value1, final double value2) {
        // Going through Double.toString keeps the short decimal form, so 0.1 plus 0.2 gives 0.3.
        BigDecimal b1 = new BigDecimal(Double.toString(value1));
        BigDecimal b2 = new BigDecimal(Double.toString(value2));
        return b1.add(b2).doubleValue();
    }
}
