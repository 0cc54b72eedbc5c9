/*
 * Computes a value on the first getValue call and caches it. A volatile read serves calls after
 * initialization, and inside the lock the check is repeated, so the supplier runs at most once
 * when it succeeds. If the supplier throws, the sentinel and initializer are left in place, so a
 * later call runs the supplier again. toString never starts initialization.
 */
package app.result;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.contract.Supplier;
import app.internal.ObjectChecks;

public final class SynchronizedLazy implements Serializable{

    @Nullable
    public volatile Object value; /// 值

    @Nullable
    public Supplier initializer; /// 初始器

    @NotNull
    public final Object lock; /// 锁

    /// @param { Supplier } initializer - 初始器
    public SynchronizedLazy(Supplier initializer){
        super();

        this.initializer = initializer;
        this.value = UninitializedValue.INSTANCE;
        // The lock is the instance itself, so outside code that synchronizes on this object
        // competes with initialization.
        this.lock = this;
    }

    /// #region 生成值
    public final Object getValue(){

        /// #region 条件判断
        if(this.value != UninitializedValue.INSTANCE){ return this.value; } /// #endregion

        /// #region 定义
        Object value; /// #endregion

        synchronized(this.lock){
            value = this.value; /// #region 获取值

            // A thread that waited for the lock finds the value already set and skips the
            // supplier.
            if(value == UninitializedValue.INSTANCE){
                final Supplier initializer = this.initializer; /// 获取初始器

                ObjectChecks.checkNotNull(initializer); /// 检查非空

                // A null result is cached like any other value, because only the sentinel means
                // uninitialized.
                this.value = value = initializer.get(); /// 获取值
                // The supplier is released once its value is stored.
                this.initializer = null; /// #endregion
            }
        }

        return value;
    } /// #endregion

    /// #region 获取字符串表示
    @Override
    @NotNull
    public final String toString(){ return this.value != UninitializedValue.INSTANCE ?
            String.valueOf(this.getValue()) : "Lazy value not initialized yet."; /// 获取值的字符串表示
    } /// #endregion
}
