package net.dalrivan.interfaces;

/**
 * 该接口定义了 setValue 和 getValue 方法，用于完成 view 和数据的关联。
 */
public interface IPage {
    /**
     * 将数据填充到 view 中。
     */
    public void setValue();

    /**
     * 将 view 中的数据填充回来。
     */
    public void getValue();
}
