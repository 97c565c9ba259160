/*
 * Holds an integer result code and a typed value; the class itself never assigns either field.
 */
package cn.dalmerio.update;

/**
 * 服务端返回的执行结果：result 为 ResultKinds 的代码，value 为返回值
 */
public class ExecuteResult<T> {
    private int result;
    private T value;

    public int getResult() {
        return result;
    }

    public T getValue() {
        return value;
    }
}
