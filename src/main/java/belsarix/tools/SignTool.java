/*
 * Loads a PKCS#12 keystore from a fixed path and prints each entry's alias, creation date,
 * certificate type, subject name and public key. It then opens an OFD package as a zip and reads
 * OFD.xml and the first document's Document.xml. From these it builds in memory a Signatures list
 * and a Signature whose SignedInfo carries provider details, the signature method, a UTC timestamp
 * and one reference per page with that page's checksum. The keystore loop has to run first,
 * because the subject name it leaves in issureDN becomes the provider company. main returns once
 * the references are filled and does not write the built objects out.
 */
package belsarix.tools;

import java.io.File;
import java.io.FileInputStream;
import java.security.KeyStore;
import java.security.Principal;
import java.security.Provider;
import java.security.PublicKey;
import java.security.cert.X509Certificate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipFile;

import org.galrovex.Document;
import org.galrovex.OFD;
import org.galrovex.Pages;
import org.galrovex.References;
import org.galrovex.Signature;
import org.galrovex.Signatures;

import belsarix.FileUtil;
import belsarix.OfdBuilder;

public class SignTool {
    public static void main(String[] args) throws Exception {
        File rootPath = new File("/Users/someuser/workspace.neon/belsarix.v2/sign/a");
        File keyFile = new File(rootPath, "a.pfx");
        String password = "<keystore-password>";
        // 从OFD.xml中读到文档列表
        // 到下一级Document.xml, 读到Page的索引
        // 逐Page计算:
        //   读到Page内容
        //   计算摘要值
        KeyStore keyStore;
        // 存储证书和私钥
        try (FileInputStream fis = new FileInputStream(keyFile)) {
            // The PKCS12 type is what reads a .pfx file; load throws IOException when the password
            // does not match the file.
            keyStore = KeyStore.getInstance("PKCS12"); // JKS, PKCS12
            keyStore.load(fis, password.toCharArray());
        }

        // 获取 keystore 提供者
        Provider provider = keyStore.getProvider();
        System.out.println("Keystore type" + keyStore.getType());
        System.out.println("Provider:" + provider);

        // Ends up holding the subject DN of the last alias enumerated. It stays null for a
        // keystore with no aliases, and setting the provider company below would then throw
        // NullPointerException.
        Principal issureDN = null;
        {
            System.out.println("entries===========");
            X509Certificate signedCert;
            // 由于keystore里面可能有多对公钥，所以要枚举所有的公钥-私钥
            Enumeration<String> enums = keyStore.aliases();
            // Every alias is visited in the keystore's own order, so with several entries only the
            // last one's subject reaches the signature.
            while (enums.hasMoreElements()) {
                String alias = enums.nextElement();
                // 创建时间
                Date createDate = keyStore.getCreationDate(alias);
                // 证书
                signedCert = (X509Certificate) keyStore.getCertificate(alias);
                issureDN = signedCert.getSubjectDN();
                String type = signedCert.getType();
                PublicKey pubKey = signedCert.getPublicKey();
                // 打印
                System.out.println("Alias Name:" + alias);
                System.out.println("created:" + createDate);
                System.out.println("cert type:" + type);
                System.out.println("Owner:" + issureDN.getName());

                System.out.println("public key:" + pubKey);
            }
        }

        {
            File ofdFile = new File("/Users/someuser/workspace.neon/belsarix.v2/sign/b/电子签章系统介绍暨市场推广研讨会的通知.ofd");
            ZipFile ofdZip = null;
            try {
                // This instance is only printed; both parses go through the static unmarshal.
                OfdBuilder ofdXml = new OfdBuilder();
                ofdZip = new ZipFile(ofdFile);
                // getEntry returns null when OFD.xml is absent, and ZipFile.getInputStream then
                // throws NullPointerException.
                OFD ofd = OfdBuilder.unmarshal(OFD.class, ofdZip.getInputStream(ofdZip.getEntry("OFD.xml")));
                System.out.println(ofdXml);
                // Only the first DocBody is used; an empty list throws IndexOutOfBoundsException.
                OFD.DocBody docBody = (OFD.DocBody) ofd.getDocBody().get(0);
                String root = docBody.getDocRoot();
                System.out.println(root);
                Document doc = OfdBuilder.unmarshal(Document.class, ofdZip.getInputStream(ofdZip.getEntry(root)));

                // Read once so that every timestamp derived from this run refers to the same
                // instant.
                Date now = new Date();
                Signatures signatures = new Signatures();
                // The signature list's MaxSignId is taken from the document's MaxUnitID.
                signatures.setMaxSignId(String.valueOf(doc.getCommonData().getMaxUnitID()));
                Signatures.Signature signature = new Signatures.Signature();
                signature.setBaseLoc("/Signatures/sig1.xml");
                signature.setID("s1");
                signature.setType("Signature");
                signatures.getSignature().add(signature);

                // 写电子签章信息表
                Signature eSignature = new Signature();
                Signature.SignedInfo eSignInfo = new Signature.SignedInfo();
                eSignature.setSignedInfo(eSignInfo);
                Signature.SignedInfo.Provider eProvider = new Signature.SignedInfo.Provider();
                // The company field receives the certificate subject name, not an issuer name.
                eProvider.setCompany(issureDN.getName());

                eProvider.setVersion(String.valueOf(provider.getVersion()));
                eSignInfo.setProvider(eProvider);
                // 私钥签名算法
                eSignInfo.setSignatureMethod("1.2.840.113549.1.1.11"); // SHA-256 with RSA
                // 签章日期
                eSignInfo.setSignatureDateTime(DateTimeFormatter.ofPattern("yyyyMMddHHmmss'Z'").withZone(ZoneOffset.UTC).format(now.toInstant()));

                // 写电子签章校验表
                References references = new References();
                // 摘要计算方法
                references.setCheckMethod("2.16.840.1.101.3.4.2.1"); // SHA-256
                // 待签名对象
                eSignInfo.setReferences(references);

                // The page list comes back as plain Objects, hence the cast on each item.
                for (Object item : doc.getPages().getPage()) {
                    Pages.Page page = (Pages.Page) item;
                    String pageRoot = page.getBaseLoc();
                    System.out.println(pageRoot);
                    // BaseLoc is relative to the folder of DocRoot, e.g. "Doc_0/Document.xml" gives
                    // "Doc_0/".
                    byte[] pageContent = FileUtil.readBytes(ofdZip.getInputStream(ofdZip.getEntry(root.substring(0, root.lastIndexOf('/') + 1) + pageRoot)));
                    // The checksum covers the page's whole Content bytes as read from the zip.
                    String pageCheckSum = FileUtil.checksum(pageContent); // 文件校验和
                    // 添加文件信息表
                    References.Reference reference = new References.Reference();
                    reference.setCheckValue(pageCheckSum);
                    // References are appended in page order, so the list's positions match the
                    // document's page sequence.
                    references.getReference().add(reference);
                }

            } catch (Exception e) {
                // Rethrows unchanged; the finally block still closes the zip.
                throw e;
            } finally {
                // ofdZip is still null here when the ZipFile constructor itself failed.
                FileUtil.closeQuietly(ofdZip);
            }
        }


    }
}
