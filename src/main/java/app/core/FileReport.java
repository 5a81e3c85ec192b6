/*
 * Exposes one report file as an ActionTarget: its name, its name minus the last extension as
 * identifier, a read-only view of a copied parameter map, and deletion.
 */
package app.core;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

class FileReport implements ActionTarget {

	public FileReport(File file) {
		this(file, Collections.<String, String> emptyMap());
	}

	public FileReport(File file, Map<String, String> customParams) {
		reportFile = file;
		reportFiles = new File[] { file };
		this.customParams = new HashMap<String, String>(customParams);
		// An empty or missing file (File.length gives 0 for both) gets the default parameters,
		// which replace any passed-in value under the same key.
		if (reportFile.length() == 0) {
			this.customParams.putAll(ReportDefaults.DEFAULT_PARAMS);
		}
	}

	@Override
	public File getReportFile() {
		return reportFile;
	}

	@Override
	public File[] getReportFiles() {
		return reportFiles;
	}

	@Override
	public String getFileName() {
		return getReportFile().getName();
	}

	@Override
	public String getIdentifier() {
		String name = getFileName();
		// Expects a dot in the name: "abc.cls" yields "abc". Without a dot, lastIndexOf gives -1
		// and substring throws.
		return name.substring(0, name.lastIndexOf('.'));
	}

	@Override
	public Map<String, String> getCustomParams() {
		return Collections.unmodifiableMap(customParams);
	}

	@Override
	public void deleteReport() {
		AppLogger.getLogger().log("CrashlyticsCore", "Removing report at " + reportFile.getPath());
		reportFile.delete();
	}

	private final File reportFile;
	private final File[] reportFiles;
	private final Map<String, String> customParams;
}
