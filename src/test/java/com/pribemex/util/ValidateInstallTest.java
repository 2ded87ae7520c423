package com.pribemex.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ValidateInstallTest {

	@Test
	public void exitCodeTellsWhichLibraryIsMissing() throws Exception {
		assertEquals(0, run(null));
		// The JDK's TrAX factory remains, so Xalan counts as present but incomplete.
		assertEquals(4, run("org.apache.xalan.Version"));
		assertEquals(1, run("org.apache.xerces.parsers.DOMParser"));
	}

	/** Runs the program with the project and its libraries, less the jar holding leftOut. */
	private int run(String leftOut) throws Exception {
		String[] classes = { ValidateInstall.class.getName(), "org.apache.xalan.Version",
				"org.apache.xml.serializer.Serializer", "org.apache.xerces.parsers.DOMParser" };
		StringBuffer classPath = new StringBuffer();
		for (String name : classes) {
			if (!name.equals(leftOut))
				classPath.append(new File(Class.forName(name).getProtectionDomain().getCodeSource().getLocation().toURI()))
					.append(File.pathSeparator);
		}
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		command.add("-cp");
		command.add(classPath.toString());
		command.add(ValidateInstall.class.getName());
		return new ProcessBuilder(command).inheritIO().start().waitFor();
	}
}
