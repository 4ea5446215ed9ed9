package cn.qualarex.janer.lawyerterminal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.qualarex.janer.lawyerterminal.server.http.HttpException;
import cn.qualarex.janer.lawyerterminal.server.http.JsonManager;
import cn.qualarex.janer.lawyerterminal.server.response.LegalServiceResponseL;
import cn.qualarex.janer.lawyerterminal.utils.DateTimeUtil;
import cn.qualarex.janer.lawyerterminal.utils.UtilFile;
import cn.qualarex.janer.lawyerterminal.utils.regex.RegexUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * The rules the screens rest on: input checks, dates, cache size, reply parsing.
 */
public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void mobileNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(RegexUtils.isMobileNumber("13800000001"));
        assertFalse(RegexUtils.isMobileNumber("1380000000"));
        assertFalse(RegexUtils.isMobileNumber("138000000012"));
        assertFalse(RegexUtils.isMobileNumber("23800000001"));
        assertFalse(RegexUtils.isMobileNumber("1380000000a"));
    }

    @Test
    public void passwordsMixLettersAndDigitsOnly() {
        assertTrue(RegexUtils.isNumberAndAlpha("abc123"));
        assertFalse(RegexUtils.isNumberAndAlpha("abcdef"));
        assertFalse(RegexUtils.isNumberAndAlpha("123456"));
        assertFalse(RegexUtils.isNumberAndAlpha("abc 123"));
        assertFalse(RegexUtils.isNumberAndAlpha("abc_123"));
    }

    @Test
    public void serverDatesShowWithoutTheTAndBadOnesAsGiven() {
        assertEquals("2026-11-17 09:17", DateTimeUtil.getDateTime("2026-11-17T09:17:00"));
        assertEquals("", DateTimeUtil.getDateTime(null));
        assertEquals("昨天", DateTimeUtil.getDateTime("昨天"));
    }

    @Test
    public void cacheSizeCountsNestedFilesAndClearingKeepsTheFolder() throws Exception {
        File root = folder.newFolder("cache");
        new File(root, "a/b").mkdirs();
        write(new File(root, "a/b/one.bin"), 1536 * 1024);
        write(new File(root, "two.bin"), 512 * 1024);
        assertEquals(2 * 1024 * 1024, UtilFile.getFileSize(root.getPath()));
        assertEquals("2.00MB", UtilFile.formatFileSize(UtilFile.getFileSize(root.getPath())));
        assertEquals("1.50KB", UtilFile.formatFileSize(1536));
        assertEquals("999B", UtilFile.formatFileSize(999));
        UtilFile.deleteFile(root.getPath());
        assertTrue(root.isDirectory());
        assertEquals(0, UtilFile.getFileSize(root.getPath()));
    }

    @Test
    public void casesParseWithNestedMembersAndBadBodiesFail() throws Exception {
        List<LegalServiceResponseL.LegalServiceLBean> cases = JsonManager.jsonToList("[{\"Id\":\"k8\",\"Status\":8,"
                + "\"ImageUrl\":[\"u\"],\"Member\":{\"Name\":\"李华\",\"ServiceGroup\":{\"Name\":\"组一\"}}}]", LegalServiceResponseL.LegalServiceLBean.class);
        assertEquals(8, cases.get(0).getStatus());
        assertEquals("组一", cases.get(0).getMember().getServiceGroup().getName());
        for (String body : new String[]{"{\"Id\":\"k8\"}", "not json"}) {
            try {
                JsonManager.jsonToList(body, LegalServiceResponseL.LegalServiceLBean.class);
                fail(body);
            } catch (HttpException expected) {
                // a body the list cannot be read from goes to the callback's onError
            }
        }
    }

    private static void write(File f, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[bytes]);
        }
    }
}
