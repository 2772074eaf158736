@file:JvmName("ParamsCheck")

package com.pellatix.temptationsdk.base

import com.pellatix.temptationsdk.Temptation
import com.pellatix.temptationsdk.data.model.SdkErrorType
import com.pellatix.temptationsdk.data.model.TemptationInitBundle
import com.pellatix.temptationsdk.domain.GetIdsDelegate
import com.pellatix.temptationsdk.domain.ResolveDelegate
import kotlinx.coroutines.launch

@Throws(ConfigException::class)
fun ensureAllParamsExistAndIfNotThrowConfigException(message: String, temptationInitBundle: TemptationInitBundle) {
    if (!temptationInitBundle.validateAllEssentialParams()) throw ConfigException(message)
}

/**
 * Returns false, after reporting a LIBRARY_ERROR to the delegate, when the bundle is incomplete.
 */
fun ensureAllParamsExistAndIfNotCallError(
    delegate: GetIdsDelegate,
    message: String,
    temptationInitBundle: TemptationInitBundle
): Boolean = temptationInitBundle.validateAllEssentialParams().also { valid ->
    if (!valid) delegate.error(SdkErrorType.LIBRARY_ERROR, message)
}

/**
 * Like the GetIdsDelegate form; the error reaches the delegate on the instance's UI scope.
 */
fun ensureAllParamsExistAndIfNotCallError(
    temptation: Temptation,
    delegate: ResolveDelegate,
    message: String,
    temptationInitBundle: TemptationInitBundle
): Boolean = temptationInitBundle.validateAllEssentialParams().also { valid ->
    if (!valid) temptation.scopeUI.launch { delegate.error(SdkErrorType.LIBRARY_ERROR, ConfigException(message)) }
}
