/*
 * Entry point the service component implements, so Hilt_HlsDownloadService can cast its component
 * to it and call injectHlsDownloadService.
 */
package com.symetor.agent;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(topLevelClass = HlsDownloadService.class)
@GeneratedEntryPoint
@InstallIn(ServiceComponent.class)
public interface HlsDownloadService_GeneratedInjector {
  void injectHlsDownloadService(HlsDownloadService hlsDownloadService);
}
