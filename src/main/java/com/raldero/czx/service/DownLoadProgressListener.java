/*
 * Receives a news type, a DownLoadTaskParams action code and a progress or status text.
 */
package com.raldero.czx.service;

public interface DownLoadProgressListener {

	public void getPrgress(int newsType,int action,String Prgress);
}
