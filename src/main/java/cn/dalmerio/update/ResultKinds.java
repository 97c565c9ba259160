/*
 * Result codes as constants, each holding an integer symbol: zero for none, negative values for
 * kinds of failure, and positive values for success and completion.
 */
package cn.dalmerio.update;

/**
 * 全局结果类型
 */

public enum ResultKinds {

    NONE(0),

    FAILURE(-1),
    ABNORMAL(-2),
    NORIGHT(-3),
    LOSE(-4),
    EXPIRED(-5),
    INVALID(-6),
    IDENTICAL(-7),
    UNNECESSARY(-8),
    CONFLICT(-9),
    EMPTY(-10),
    NULL(-11),
    PATH(-12),

    FRAME(-21),
    VIEW(-22),
    TABLE(-23),

    PARAM(-31),
    COLUMN(-32),
    RELATE(-33),
    CONDITION(-34),

    REFLECT(-40),
    UNINIT(-41),
    UNSYNC(-42),
    OFFLINE(-43),
    OUTLINE(-44),
    LOCK(-45),

    FORBIDDEN(-61),
    INTERRUPT(-62),

    USELESS(-81),

    UNKNOW(-99),

    SUCCESS(1),
    COMPLETE(2),

    ;

    private int symbol;

    private ResultKinds(int symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        // Prints the number, not the constant name, so SUCCESS shows as 1.
        return String.valueOf(symbol);
    }

    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

}
