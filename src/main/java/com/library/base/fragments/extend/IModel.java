/*
 * Holds the loading state of a result, LOADING, ERROR or SUCCESS, plus an optional ErrorState. The
 * static factories set that state. getCode, getData, getMessage, isError and isSuccess return
 * fixed defaults in this class (0, null and false), so any real values must come from subclasses
 * that override them.
 */
package com.library.base.fragments.extend;

import com.library.base.fragments.LoadingStatus;
import com.soltelor.ErrorState;

import java.io.Serializable;

public class IModel<DATA> implements Serializable {

    public static <T> IModel<T> error(ErrorState error) {
        IModel modelError = new IModel();
        modelError.status = LoadingStatus.ERROR;
        modelError.error = error;
        return modelError;
    }

    public static <T> IModel<T> loading() {
        // Unlike error(), this builds an anonymous subclass, so its runtime class is not IModel
        // itself.
        IModel model = new IModel() {};
        model.status = LoadingStatus.LOADING;
        return model;
    }

    /**
     * Changes and returns the instance passed in rather than a new one. A null argument throws a
     * NullPointerException.
     */
    public static <T> IModel<T> success(IModel<T> data) {
        data.status = LoadingStatus.SUCCESS;
        return data;
    }

    private LoadingStatus status = null;
    private ErrorState error = null;

    public ErrorState getError() {
        return error;
    }


    public int getCode() {
        return 0;
    }


    public DATA getData() {
        return null;
    }


    public String getMessage() {
        return null;
    }


    public LoadingStatus getStatus() {
        return status;
    }

    public boolean isError() {
        return false;
    }

    public boolean isSuccess() {
        return false;
    }

    public void setError(ErrorState error) {
        this.error = error;
    }

    public void setStatus(LoadingStatus status) {
        this.status = status;
    }

}
