/*
 * Tests each DLF factory and reader against DLFs written to a temporary folder, put in an
 * in-memory ZIP or loaded directly. The helper dlf builds a DLF whose DataHash matches, so any
 * refusal comes from the change a test makes. assertRefused expects getDLFList to throw the given
 * error code.
 */
package com.vmware.licensecheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DLFFactoryTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A DLF whose DataHash covers ProductID, LicenseVersion and Hash. */
	static String dlf(String product, String version) throws Exception {
		// Joins the three values with commas in StartFields order, which must equal the join
		// validateLicense makes; dlf("P", "V") hashes "P,V,h".
		String data = product + "," + version + ",h";
		String dataHash = String.format("%064x", new BigInteger(1,
				MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"))));
		return "StartFields = ProductID, LicenseVersion, Hash\nProductID = " + product
				+ "\nLicenseVersion = " + version + "\nHash = h\nDataHash = " + dataHash + "\n";
	}

	static File write(File dir, String name, String text) throws IOException {
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/** A ZIP of name, text pairs. */
	static byte[] zip(String... entries) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		// Entries alternate name and text, so an odd count runs off the end of the array.
		for (int i = 0; i < entries.length; i += 2) {
			zip.putNextEntry(new ZipEntry(entries[i]));
			zip.write(entries[i + 1].getBytes("UTF-8"));
		}
		zip.close();
		return bytes.toByteArray();
	}

	static void assertRefused(long errorCode, IDLFFactory factory) {
		try {
			factory.getDLFList();
			// fail throws an AssertionError, which the catch below does not take, so a factory
			// that returns normally fails the test.
			fail("no DLFException");
		} catch (DLFException e) {
			assertEquals(e.toString(), errorCode, e.getErrorCode());
		}
	}

	static DormantLicense license(String text) throws Exception {
		Properties prop = new Properties();
		prop.load(new ByteArrayInputStream(text.getBytes("UTF-8")));
		// The UTF-8 bytes load as ISO-8859-1 text and the constructor decodes them back, so
		// non-ASCII values arrive intact.
		return new DormantLicense(prop, "UTF-8");
	}

	@Test
	public void pathFactoryLoadsEachPrefixWithFilters() throws Exception {
		File dir = tmp.getRoot();
		write(dir, "license1", dlf("P", "V"));
		write(dir, "sub/license2", dlf("P", "V2"));
		Files.write(new File(dir, "dlfs.zip").toPath(), zip("x/license3", dlf("P", "V")));
		String path = dir.getPath();

		assertEquals(1, new DLFPathFactory("dir://" + path, null, null).getDLFList().size());
		assertEquals(2, new DLFPathFactory("dirs://" + path, null, null).getDLFList().size());
		assertEquals(1, new DLFPathFactory("file://" + path + "/license1", null, null).getDLFList().size());
		assertEquals(1, new DLFPathFactory("zip://" + path + "/dlfs.zip", null, null).getDLFList().size());
		// The filters come as version then product, the reverse of checkSerial's product then
		// version.
		Vector<DormantLicense> found = new DLFPathFactory("dirs://" + path, "V2", "P").getDLFList();
		assertEquals("V2", found.get(0).getLicenseVersion());
		assertEquals(1, found.size());
	}

	@Test
	public void pathFactoryRefusesBadPathsAndEmptyResults() throws Exception {
		File dir = tmp.getRoot();
		write(dir, "license1", dlf("P", "V"));
		try {
			// An unknown prefix is refused by the constructor, while a missing folder or ZIP is
			// only refused when getDLFList runs.
			new DLFPathFactory("ftp://" + dir, null, null);
			fail("unknown prefix accepted");
		} catch (DLFException e) {
			assertEquals(DLFException.ERRORCODE_INVALID_PATH, e.getErrorCode());
		}
		assertRefused(DLFException.ERRORCODE_INVALID_PATH, new DLFPathFactory("dir://" + dir + "/none", null, null));
		assertRefused(DLFException.ERRORCODE_INVALID_PATH, new DLFPathFactory("zip://" + dir + "/none.zip", null, null));
		// Q matches no product and W no version, so either filter alone empties the list and gives
		// NO_DLF rather than an empty result.
		assertRefused(DLFException.ERRORCODE_NO_DLF, new DLFPathFactory("dir://" + dir, "V", "Q"));
		assertRefused(DLFException.ERRORCODE_NO_DLF, new DLFPathFactory("dir://" + dir, "W", "P"));
	}

	@Test
	public void fileFactoryLoadsFileOrLicenseFilesOfDirectory() throws Exception {
		File dir = tmp.getRoot();
		File first = write(dir, "license1", dlf("P", "V"));
		write(dir, "license2", dlf("Q", "V"));
		// other holds a valid DLF, but the expected count of 2 leaves it out, so files in a folder
		// are chosen by name.
		write(dir, "other", dlf("R", "V"));

		assertEquals(2, new DLFFileFactory(dir.getPath()).getDLFList().size());
		assertEquals("P", new DLFFileFactory(first.getPath()).getDLFList().get(0).getProductId());
		assertRefused(DLFException.ERRORCODE_INVALID_PATH, new DLFFileFactory(dir + "/none"));
	}

	@Test
	public void corruptedDlfsAreRefusedAndSkippedInDirectory() throws Exception {
		File dir = tmp.getRoot();
		String good = dlf("P", "V");
		write(dir, "license-good", good);
		// Hash g no longer matches the DataHash of "P,V,h", so validateLicense refuses it as
		// corrupted.
		File changed = write(dir, "license-changed", good.replace("Hash = h", "Hash = g"));
		// Removing Hash fails the required-field check in the DormantLicense constructor, before
		// any hash is computed.
		File missing = write(dir, "license-missing", good.replace("Hash = h", ""));
		// Option x makes Integer.decode throw, which the constructor reports as unreadable
		// properties.
		File option = write(dir, "license-option", good + "Option = x\n");
		// StartFields now names Epoch, which no line sets, so validateLicense finds a missing
		// field.
		File unnamed = write(dir, "license-unnamed", good.replace("StartFields = ", "StartFields = Epoch,"));

		Vector<DormantLicense> found = new DLFFileFactory(dir.getPath()).getDLFList();
		// In a folder each bad file is skipped and only license-good comes back, while the same
		// files given alone throw.
		assertEquals(1, found.size());
		assertEquals("P", found.get(0).getProductId());
		assertRefused(DLFException.ERRORCODE_CORRUPTED, new DLFFileFactory(changed.getPath()));
		assertRefused(DLFException.ERRORCODE_CORRUPTED, new DLFFileFactory(unnamed.getPath()));
		assertRefused(DLFException.ERRORCODE_UNREADABLE_PROPERTIES, new DLFFileFactory(missing.getPath()));
		assertRefused(DLFException.ERRORCODE_UNREADABLE_PROPERTIES, new DLFFileFactory(option.getPath()));
	}

	@Test
	public void inputStreamFactoryLoadsProvidersAndRefusesNull() throws Exception {
		final byte[] bytes = dlf("P", "V").getBytes("UTF-8");
		// Each call returns a new stream over the same bytes, so one provider can be listed twice.
		InputStreamProvider provider = new InputStreamProvider() {
			public InputStream getInputStream() {
				return new ByteArrayInputStream(bytes);
			}
		};
		InputStreamProvider none = new InputStreamProvider() {
			public InputStream getInputStream() {
				return null;
			}
		};
		assertEquals(2, new DLFInputStreamFactory(new InputStreamProvider[] { provider, provider }, "V", "P")
				.getDLFList().size());
		// A provider that returns null makes the whole list fail with INVALID_PATH, even beside a
		// good provider.
		assertRefused(DLFException.ERRORCODE_INVALID_PATH,
				new DLFInputStreamFactory(new InputStreamProvider[] { provider, none }, null, null));
	}

	@Test
	public void zipInputStreamFactoryReadsOnce() throws Exception {
		byte[] bytes = zip("license1", dlf("P", "V"), "license2", dlf("P", "W"));
		DLFZipInputStreamFactory factory = new DLFZipInputStreamFactory(
				new ZipInputStream(new ByteArrayInputStream(bytes)), "W", null);
		assertEquals("W", factory.getDLFList().get(0).getLicenseVersion());
		// The first call read the ZIP stream to its end, so a second call finds nothing and gives
		// NO_DLF.
		assertRefused(DLFException.ERRORCODE_NO_DLF, factory);
	}

	@Test
	public void listFactoryFiltersByDecodedValues() throws Exception {
		DormantLicense accented = license(dlf("Prodüct", "V"));
		DormantLicense other = license(dlf("Q", "V"));

		assertEquals(Arrays.asList(accented),
				new DLFListFactory(Arrays.asList(accented, other), "V", "Prodüct").getDLFList());
		assertEquals(2, new DLFListFactory(Arrays.asList(accented, other)).getDLFList().size());
		assertRefused(DLFException.ERRORCODE_NO_DLF, new DLFListFactory(Arrays.asList(accented), "W", null));
		assertNull(accented.getHash2());
	}

	@Test
	public void readersGivePropertiesWithPath() throws Exception {
		File dir = tmp.getRoot();
		File file = write(dir, "license1", dlf("P", "V"));
		// Text without StartFields fails loadDormantLicenseFile, and the expected count of 1 shows
		// the reader skips it.
		write(dir, "license-notes", "not a DLF");

		Vector<Properties> props = new DLFReader().loadDormantLicenseFiles(dir.getPath());
		assertEquals(1, props.size());
		assertEquals(file.getAbsolutePath(), props.get(0).getProperty(DLFConstants._PATH));

		// In the ZIP, license-notes is no DLF and readme is a DLF under another name; only
		// a/license1 is expected back.
		byte[] bytes = zip("a/license1", dlf("P", "V"), "license-notes", "not a DLF", "readme", dlf("P", "V"));
		props = new DLFZipInputStreamReader().loadDormantLicenseFiles(
				new ZipInputStream(new ByteArrayInputStream(bytes)));
		assertEquals(1, props.size());
		// For a ZIP entry, _PATH is the entry name with its folder, not a file path.
		assertEquals("a/license1", props.get(0).getProperty(DLFConstants._PATH));
		assertEquals("P", props.get(0).getProperty(DLFConstants.DLF_PRODUCT_ID));
	}
}
