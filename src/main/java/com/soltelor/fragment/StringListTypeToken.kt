/*
 * Gson type token for ArrayList<String>, keeping the erased element type for JSON parsing.
 */
package com.soltelor.fragment

import com.google.gson.reflect.TypeToken

class StringListTypeToken : TypeToken<ArrayList<String>>()
