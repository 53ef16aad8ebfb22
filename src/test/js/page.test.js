// Opens the built map page in Debian's Chromium and calls its functions as MainActivity's URLs do.
const test = require('node:test');
const assert = require('node:assert');
const { chromium } = require('playwright-core');

test('map page', async (t) => {
    const browser = await chromium.launch({executablePath: '/usr/bin/chromium', args: ['--no-sandbox', '--disable-gpu',
        '--disable-background-networking', '--disable-component-update', '--no-first-run']});
    const page = await browser.newPage();
    await page.goto('file://' + process.cwd() + '/target/assets/home.html');
    const run = (script) => page.evaluate(script);
    const fill = (name) => run(`countries.getLayers().find(l => l.feature.properties.name == '${name}').options.fillColor`);

    await t.test('a dataset colours countries that have a value, clearMap undoes it', async () => {
        await run('changeMap(17)');
        assert.notEqual(await fill('Russia'), '#ccc');
        assert.equal(await fill('Cuba'), '#ccc');
        await run('clearMap()');
        assert.equal(await fill('Russia'), '#ccc');
    });

    await t.test('showlist lists the ten highest, highest first, and nothing with no dataset', async () => {
        await run('showlist()');
        assert.equal(await page.textContent('#info'), '');
        await run('changeMap(0); showlist()');
        const items = await page.$$eval('#info li', (li) => li.map((e) => e.textContent));
        assert.equal(items.length, 10);
        assert.deepEqual(items.slice(0, 3), ['China: 1,371,000,000', 'India: 1,311,000,000', 'United States: 321,000,000']);
    });

    await t.test('base maps and overlays swap', async () => {
        await run('topoMap(); addCities(); addBigEarth(); removeLayer(4)');
        assert.deepEqual(await run('[bases.topo, bases.normal, overlays[1], overlays[4]].map(l => map.hasLayer(l))'),
            [true, false, false, true]);
        assert.ok(await run('overlays[4].getLayers().length < overlays[3].getLayers().length'));
        await run('removeBigEarth()');
        assert.equal(await run('map.hasLayer(overlays[4])'), false);
    });

    await t.test('a tapped country is selected and named', async () => {
        assert.equal(await run('returnCountry()'), '');
        const at = await run('map.latLngToContainerPoint([-10, -55])');
        await page.mouse.click(at.x, at.y);
        assert.equal(await run('returnCountry()'), 'Brazil');
        assert.equal(await page.textContent('#info'), 'Brazil: 204,000,000');
    });
    await browser.close();
});
