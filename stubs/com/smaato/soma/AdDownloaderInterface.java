/*
 * Stand-in for the Smaato SDK (no registry serves it): what sends a banner to its listeners.
 */
package com.smaato.soma;

public interface AdDownloaderInterface {
}
