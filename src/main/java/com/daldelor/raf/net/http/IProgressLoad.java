package com.daldelor.raf.net.http;

/**
 * 上传/下载进度回调, progress 为 0 到 1 的比例
 */
public interface IProgressLoad {

	public void onProgress(float progress);
}
