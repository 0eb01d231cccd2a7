/*
 * Wraps a server reply of the form {"header":{"code","message"},"body"}; Gson maps header and body
 * by their serialized names. A reply succeeds only when a header is present with code 0. A missing
 * header reads as failure with code 1 and an empty message. setCode and setMessage create the
 * header on first use.
 */
package com.soltelor.bean;

import com.library.base.fragments.extend.IModel;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Model<T> extends IModel<T> implements Serializable {

    @SerializedName("header")
    private Header header;
    @SerializedName("body")
    private T data;


    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    @Override public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setCode(int code) {
        if(header==null) {
            header = new Header();
        }
        header.code=code;
    }

    public void setMessage(String message) {
        if(header==null) {
            header = new Header();
        }
        header.message=message;
    }



    /**
     * For example, header code 0 gives true; code 3, or no header at all, gives false.
     */
    @Override public boolean isSuccess() {
        return header == null ? false : header.code == 0;
    }

    @Override public boolean isError() {
        return !isSuccess();
    }

    @Override public int getCode() {
        return header == null ? 1 : header.code;
    }

    @Override public String getMessage() {
        return header == null ? "" : header.message;
    }

    public static class Header implements Serializable {

        private int code;
        private String message;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
