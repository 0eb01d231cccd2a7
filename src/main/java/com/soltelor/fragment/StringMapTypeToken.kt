/*
 * Gson type token for Map<String, String>, used to parse JSON objects into string maps.
 */
package com.soltelor.fragment

import com.google.gson.reflect.TypeToken

class StringMapTypeToken : TypeToken<Map<String, String>>()
