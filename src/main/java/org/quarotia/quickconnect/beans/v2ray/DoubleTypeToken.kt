package org.quarotia.quickconnect.beans.v2ray

import com.google.gson.reflect.TypeToken

// Gson type token that captures the Double type
class DoubleTypeToken: TypeToken<Double>()
