/*
 * Stand-in for the remote web servers that ISYS talks to, which can't be reached from here:
 * the NCBI BLAST and sequence retrieval services, the Google search engine (www.google.com)
 * and any other web host. It listens on a loopback port and works as an HTTP proxy (requests
 * in absolute form, GET http://host/path), so the program reaches it through the settings it
 * has: the network proxy of the web settings, and the JVM's http.proxyHost/http.proxyPort.
 *
 * - www.ncbi.nlm.nih.gov/cgi-bin/BLAST/nph-blast_report: a POSTed BLAST request (PROGRAM,
 *   DATALIB, options, BEGIN, sequence) is run with Debian's ncbi-blast+ program of that name
 *   against stubs/blast/DATALIB.{nt,aa}.fasta (made into a database with makeblastdb on first
 *   use), and BLAST+'s XML output is rendered as a classic BLAST 2.0 text report; what
 *   BLAST+ refuses comes back as the service's error page. A GET answers 200.
 * - eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?id=ACCESSION (NCBI sequence retrieval):
 *   the FASTA record of stubs/blast/ whose first word names the accession, else 404.
 * - www.google.com/search?q=WORDS: the pages under stubs/web that contain all the words.
 * - any host: the static files under stubs/web/HOST/ (404 for anything else).
 *
 * Start: java stubs/StandInServer.java PORT   (from the project root)
 */
import java.io.*;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.*;

public class StandInServer {
    static final String BLAST_HOST = "www.ncbi.nlm.nih.gov";
    static final String BLAST_PATH = "/cgi-bin/BLAST/nph-blast_report";
    static final String EFETCH_HOST = "eutils.ncbi.nlm.nih.gov";
    static final String EFETCH_PATH = "/entrez/eutils/efetch.fcgi";
    static final List<String> PROGRAMS = List.of("blastn", "blastp", "blastx", "tblastn", "tblastx");
    static final int WIDTH = 60;

    static Path root = Paths.get(System.getProperty("standin.root", "stubs"));
    static Path dbDir;

    public static void main(String[] args) throws Exception {
        dbDir = Files.createTempDirectory("standin-blastdb");
        ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
        System.out.println("stand-in server on 127.0.0.1:" + server.getLocalPort());
        while (true) {
            Socket s = server.accept();
            new Thread(() -> serve(s)).start();
        }
    }

    static void serve(Socket s) {
        try (s) {
            InputStream in = new BufferedInputStream(s.getInputStream());
            String[] requestLine = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h; !(h = readLine(in)).isEmpty();) {
                int colon = h.indexOf(':');
                if (colon > 0)
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
            }
            // The body is read by Content-Length alone, so a chunked request arrives here with an
            // empty body, whereas an HTTP/1.1 server has to decode chunked bodies.
            byte[] body = in.readNBytes(Integer.parseInt(headers.getOrDefault("content-length", "0")));
            // A request in origin form, with a path only, gets its host from the Host header.
            URI uri = URI.create(requestLine[1].startsWith("/") ? "http://" + headers.get("host") + requestLine[1] : requestLine[1]);
            try {
                respond(s.getOutputStream(), requestLine[0], uri, new String(body, StandardCharsets.ISO_8859_1));
            } catch (Exception e) {
                send(s.getOutputStream(), 500, "text/plain", "stand-in server error: " + e + "\n");
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c; (c = in.read()) != -1 && c != '\n';)
            if (c != '\r') sb.append((char) c);
        return sb.toString();
    }

    static void respond(OutputStream out, String method, URI uri, String body) throws Exception {
        String host = uri.getHost(), path = uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
        System.out.println(method + " " + uri);
        if (host.equals(BLAST_HOST) && path.equals(BLAST_PATH)) {
            send(out, 200, "text/plain", method.equals("POST") ? blast(body) : "BLAST service of the stand-in server\n");
        } else if (host.equals(EFETCH_HOST) && path.equals(EFETCH_PATH)) {
            // Only the id parameter is read here: db, rettype and retmode are ignored, and the
            // answer is always a FASTA record. NCBI's efetch takes the database from db and the
            // record format from rettype.
            String record = efetch(queryParameter(uri.getRawQuery(), "id"));
            send(out, record == null ? 404 : 200, "text/plain", record == null ? "Error: no record for this id\n" : record);
        } else if (host.equals("www.google.com") && path.equals("/search")) {
            send(out, 200, "text/html", search(queryParameter(uri.getRawQuery(), "q")));
        } else {
            Path base = root.resolve("web").resolve(host).normalize();
            Path file = base.resolve(URLDecoder.decode(path.substring(1), "UTF-8")).normalize();
            if (Files.isDirectory(file))
                file = file.resolve("index.html");
            if (file.startsWith(base) && Files.isRegularFile(file))
                send(out, 200, contentType(file), Files.readString(file, StandardCharsets.ISO_8859_1));
            else
                send(out, 404, "text/html", "<html><body><h1>404 Not Found</h1>" + escape(uri.toString()) + "</body></html>\n");
        }
    }

    static void send(OutputStream out, int status, String type, String content) throws IOException {
        byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
        // Answers always use HTTP/1.0 with Connection: close, and every status other than 200 and
        // 404 gets the reason phrase Error.
        out.write(("HTTP/1.0 " + status + (status == 200 ? " OK" : status == 404 ? " Not Found" : " Error") + "\r\nContent-Type: " + type
                   + "\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
        out.write(bytes);
        out.flush();
    }

    static String contentType(Path file) {
        String name = file.getFileName().toString();
        return name.endsWith(".html") ? "text/html" : name.endsWith(".js") ? "application/javascript" : "text/plain";
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String queryParameter(String query, String name) throws UnsupportedEncodingException {
        for (String pair : (query == null ? "" : query).split("&"))
            if (pair.startsWith(name + "="))
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
        return "";
    }

    // ---- sequence retrieval: the FASTA record of the libraries whose first word names the id ----

    static String efetch(String id) throws IOException {
        try (Stream<Path> files = Files.list(root.resolve("blast"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".fasta")).sorted().collect(Collectors.toList())) {
                for (String record : Files.readString(f).split("(?m)^>")) {
                    String first = record.split("\\s", 2)[0];
                    if (!id.isEmpty() && Arrays.asList(first.split("\\|")).contains(id))
                        return ">" + record;
                }
            }
        }
        return null;
    }

    // ---- search engine ----

    static Set<String> words(String text) {
        return Arrays.stream(text.toLowerCase().split("[^a-z0-9]+")).filter(w -> !w.isEmpty()).collect(Collectors.toSet());
    }

    static String search(String q) throws IOException {
        Set<String> wanted = words(q);
        StringBuilder hits = new StringBuilder();
        int count = 0;
        try (Stream<Path> files = Files.walk(root.resolve("web"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".html")).sorted().collect(Collectors.toList())) {
                String html = Files.readString(f, StandardCharsets.ISO_8859_1);
                // A page matches only when it holds every query word, the results come in file
                // order with no ranking, and an empty query finds nothing.
                if (wanted.isEmpty() || !words(html.replaceAll("<[^>]*>", " ")).containsAll(wanted))
                    continue;
                Path rel = root.resolve("web").relativize(f);
                String url = "http://" + rel.getName(0) + "/" + rel.subpath(1, rel.getNameCount()).toString().replace('\\', '/');
                String title = html.replaceAll("(?is).*<title>(.*?)</title>.*", "$1");
                hits.append("<li><a href=\"").append(url).append("\">").append(escape(title)).append("</a></li>\n");
                count++;
            }
        }
        return "<html><head><title>" + escape(q) + " - Google Search</title></head><body>\n"
            + "<form action=\"/search\" method=\"get\"><input type=\"text\" name=\"q\" value=\"" + escape(q) + "\"></form>\n"
            + "<p>" + count + " results for " + escape(q) + "</p>\n<ul>\n" + hits + "</ul>\n</body></html>\n";
    }

    // ---- BLAST ----

    static String blast(String request) throws Exception {
        Map<String, String> options = new LinkedHashMap<>();
        StringBuilder sequence = new StringBuilder();
        boolean inSequence = false;
        for (String line : request.split("\r?\n")) {
            if (inSequence) {
                sequence.append(line).append('\n');
            } else if (line.trim().equals("BEGIN")) {
                inSequence = true;
            } else if (!line.isBlank()) {
                String[] kv = line.trim().split("\\s+", 2);
                options.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        String program = options.getOrDefault("PROGRAM", ""), datalib = options.getOrDefault("DATALIB", "");
        boolean nucleotideDb = program.equals("blastn") || program.equals("tblastn") || program.equals("tblastx");
        Path fasta = root.resolve("blast").resolve(datalib + (nucleotideDb ? ".nt.fasta" : ".aa.fasta"));
        if (!PROGRAMS.contains(program))
            return errorPage("The program \"" + program + "\" is not known.", request);
        if (datalib.contains("/") || !Files.isRegularFile(fasta))
            return errorPage("The database \"" + datalib + "\" is not available for " + program + ".", request);

        Path db = dbDir.resolve(fasta.getFileName().toString().replace(".fasta", ""));
        synchronized (StandInServer.class) {
            if (!Files.exists(Paths.get(db + (nucleotideDb ? ".nsq" : ".psq"))))
                run(List.of("makeblastdb", "-in", fasta.toAbsolutePath().toString(), "-dbtype", nucleotideDb ? "nucl" : "prot",
                            "-title", datalib, "-out", db.toString()));
        }
        String seq = sequence.toString().trim();
        Path query = Files.createTempFile(dbDir, "query", ".fasta");
        Files.writeString(query, seq.startsWith(">") ? seq + "\n" : ">\n" + seq + "\n");
        List<String> cmd = new ArrayList<>(List.of(program, "-db", db.toString(), "-query", query.toString(), "-outfmt", "5"));
        addOptions(cmd, program, options);
        String xml;
        try {
            xml = run(cmd);
        } catch (IOException refused) {
            return errorPage(refused.getMessage(), request);
        } finally {
            Files.delete(query);
        }
        return render(program, datalib, seq.startsWith(">") ? seq.substring(1, seq.indexOf('\n') < 0 ? seq.length() : seq.indexOf('\n')) : "", xml);
    }

    // the request's options that BLAST+ understands
    static void addOptions(List<String> cmd, String program, Map<String, String> options) {
        boolean protein = !program.equals("blastn");
        if (options.containsKey("EXPECT"))
            cmd.addAll(List.of("-evalue", options.get("EXPECT")));
        if (protein && options.containsKey("MATRIX"))
            cmd.addAll(List.of("-matrix", options.get("MATRIX")));
        if (options.containsKey("FILTER")) {
            String yesNo = options.get("FILTER").equalsIgnoreCase("TRUE") ? "yes" : "no";
            cmd.addAll(List.of(protein ? "-seg" : "-dust", yesNo));
        }
        if (!program.equals("tblastx")) {
            if (options.getOrDefault("GAPPED", "TRUE").equalsIgnoreCase("FALSE"))
                cmd.addAll(protein ? List.of("-ungapped", "-comp_based_stats", "F") : List.of("-ungapped"));
            int open = Integer.parseInt(options.getOrDefault("GAP_EXISTENCE", "0"));
            int extend = Integer.parseInt(options.getOrDefault("GAP_EXTEND", "0"));
            if (open > 0 && extend > 0)
                cmd.addAll(List.of("-gapopen", String.valueOf(open), "-gapextend", String.valueOf(extend)));
        }
    }

    static String run(List<String> cmd) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes(), StandardCharsets.ISO_8859_1);
        if (p.waitFor() != 0)
            throw new IOException(cmd.get(0) + " refused the request: " + output.trim());
        return output;
    }

    static String errorPage(String message, String request) {
        return "<HTML>\n<TITLE>BLAST Search Results</TITLE>\n<PRE>\nERROR IN BLAST REQUEST\n" + message
            + "\nYour original request follows:\n" + request + "</PRE>\n</HTML>\n";
    }

    static String text(Element e, String tag) {
        NodeList l = e.getElementsByTagName(tag);
        return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
    }

    static int num(Element e, String tag) {
        String t = text(e, tag);
        return t.isEmpty() ? 0 : Integer.parseInt(t);
    }

    static String expect(double e) {
        if (e == 0) return "0.0";
        if (e < 1e-3) return String.format(Locale.ROOT, "%.0e", e);
        return new BigDecimal(e).round(new MathContext(2)).toPlainString();
    }

    // the classic BLAST 2.0 text report of BLAST+'s XML output
    static String render(String program, String datalib, String queryTitle, String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Element doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.ISO_8859_1))).getDocumentElement();
        StringBuilder r = new StringBuilder();
        r.append(text(doc, "BlastOutput_version")).append("\n\n");
        r.append("Query= ").append(queryTitle).append('\n');
        r.append(String.format(Locale.ROOT, "         (%,d letters)%n%n", num(doc, "BlastOutput_query-len")));
        r.append("Database: ").append(datalib).append('\n');
        r.append(String.format(Locale.ROOT, "           %,d sequences; %,d total letters%n%n", num(doc, "Statistics_db-num"), Long.parseLong(text(doc, "Statistics_db-len"))));
        NodeList hits = doc.getElementsByTagName("Hit");
        if (hits.getLength() == 0) {
            r.append(" ***** No hits found ******\n\n");
        } else {
            r.append(String.format("%-66s %s%n%-66s %s%n%n", "", "Score    E", "Sequences producing significant alignments:", "(bits) Value"));
            for (int i = 0; i < hits.getLength(); i++) {
                Element hit = (Element) hits.item(i), hsp = (Element) hit.getElementsByTagName("Hsp").item(0);
                String def = text(hit, "Hit_def");
                r.append(String.format(Locale.ROOT, "%-66.66s %5.0f  %s%n", def, Double.parseDouble(text(hsp, "Hsp_bit-score")), expect(Double.parseDouble(text(hsp, "Hsp_evalue")))));
            }
            r.append('\n');
            for (int i = 0; i < hits.getLength(); i++)
                renderHit(r, program, (Element) hits.item(i));
        }
        r.append("  Database: ").append(datalib).append('\n');
        // The posted date line is fixed text rather than a date taken from the library.
        r.append("    Posted date:  (stand-in library)\n");
        r.append(String.format(Locale.ROOT, "  Number of letters in database: %,d%n", Long.parseLong(text(doc, "Statistics_db-len"))));
        r.append(String.format(Locale.ROOT, "  Number of sequences in database:  %,d%n", num(doc, "Statistics_db-num")));
        return r.toString();
    }

    static void renderHit(StringBuilder r, String program, Element hit) {
        r.append('>').append(text(hit, "Hit_def")).append('\n');
        r.append("            Length = ").append(num(hit, "Hit_len")).append("\n\n");
        NodeList hsps = hit.getElementsByTagName("Hsp");
        for (int i = 0; i < hsps.getLength(); i++) {
            Element hsp = (Element) hsps.item(i);
            int len = num(hsp, "Hsp_align-len"), ident = num(hsp, "Hsp_identity"), pos = num(hsp, "Hsp_positive"), gaps = num(hsp, "Hsp_gaps");
            r.append(String.format(Locale.ROOT, " Score = %.1f bits (%d), Expect = %s%n", Double.parseDouble(text(hsp, "Hsp_bit-score")),
                                   num(hsp, "Hsp_score"), expect(Double.parseDouble(text(hsp, "Hsp_evalue")))));
            r.append(String.format(" Identities = %d/%d (%d%%)", ident, len, ident * 100 / len));
            if (!program.equals("blastn"))
                r.append(String.format(", Positives = %d/%d (%d%%)", pos, len, pos * 100 / len));
            if (gaps > 0)
                r.append(String.format(", Gaps = %d/%d (%d%%)", gaps, len, gaps * 100 / len));
            r.append('\n');
            if (program.equals("blastn"))
                r.append(" Strand = Plus / ").append(num(hsp, "Hsp_hit-frame") < 0 ? "Minus" : "Plus").append('\n');
            r.append('\n');
            boolean translatedQuery = program.equals("blastx") || program.equals("tblastx");
            boolean translatedHit = program.equals("tblastn") || program.equals("tblastx");
            String q = text(hsp, "Hsp_qseq"), h = text(hsp, "Hsp_hseq"), mid = hsp.getElementsByTagName("Hsp_midline").item(0).getTextContent();
            int[] qc = coordinates(num(hsp, "Hsp_query-from"), num(hsp, "Hsp_query-to"), num(hsp, "Hsp_query-frame"), translatedQuery);
            int[] hc = coordinates(num(hsp, "Hsp_hit-from"), num(hsp, "Hsp_hit-to"), num(hsp, "Hsp_hit-frame"), translatedHit);
            for (int at = 0; at < q.length(); at += WIDTH) {
                int end = Math.min(q.length(), at + WIDTH);
                int qEnd = advance(qc, q.substring(at, end)), hEnd = advance(hc, h.substring(at, end));
                r.append(String.format("Query: %-5d %s %d%n", qc[0], q.substring(at, end), qEnd));
                r.append(String.format("%-12s %s%n", "", mid.substring(at, Math.min(end, mid.length()))));
                r.append(String.format("Sbjct: %-5d %s %d%n%n", hc[0], h.substring(at, end), hEnd));
                qc[0] = qEnd + qc[1] / Math.abs(qc[1]);
                hc[0] = hEnd + hc[1] / Math.abs(hc[1]);
            }
        }
    }

    // {next coordinate, step per residue}: minus strands count down, translations step by 3
    static int[] coordinates(int from, int to, int frame, boolean translated) {
        int step = translated ? 3 : 1;
        boolean minus = frame < 0 || from > to;
        return new int[] {minus ? Math.max(from, to) : Math.min(from, to), minus ? -step : step};
    }

    // the last coordinate covered by the residues of one line
    static int advance(int[] c, String residues) {
        long n = residues.chars().filter(ch -> ch != '-').count();
        int dir = c[1] / Math.abs(c[1]);
        return n == 0 ? c[0] - dir : c[0] + (int) (n * c[1]) - dir;
    }
}
