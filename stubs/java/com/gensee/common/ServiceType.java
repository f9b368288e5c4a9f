// Stand-in for the Gensee live SDK (not served by any registry; the live-streaming service is not rebuilt):
// the kind of Gensee service a room belongs to. The app only joins live broadcasts (ST_CASTLINE).
package com.gensee.common;

public enum ServiceType {
	ST_CASTLINE
}
