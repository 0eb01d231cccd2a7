package com.soltelor.bean;

import java.io.Serializable;

/** A server result; the comment list's header adapter is typed by it. */
public class Result<T> implements Serializable {
}
