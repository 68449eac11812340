# closure.py POOL JDK_PACKAGES ROOT_BSN... : the bundle closure of the roots in the pool; prints 'B bsn version path' lines, and 'P ...' for what is unresolved
import sys,os,re,glob
sys.path.insert(0,os.path.dirname(os.path.abspath(__file__)))
from mf import *
jdk=set(open(sys.argv[2]).read().split())
osgi_exports=set(c.split(';')[0] for c in split_clauses(read_mf('/usr/lib/eclipse/plugins/org.eclipse.osgi_3.18.200.jar')['Export-Package']))
def V(s):
    s=s.strip().strip('"'); p=s.split('.'); n=[int(x) if x.isdigit() else 0 for x in p[:3]]
    while len(n)<3: n.append(0)
    return tuple(n)
def in_range(v,r):
    if r is None: return True
    r=r.strip().strip('"')
    if r[0] in '[(':
        lo,hi=r[1:-1].split(',')
        lo=V(lo);hi=V(hi)
        ok1= v>=lo if r[0]=='[' else v>lo
        ok2= v<=hi if r[-1]==']' else v<hi
        return ok1 and ok2
    return v>=V(r)
def attr(c,name):
    m=re.search(name+r'\s*=\s*("[^"]*"|[^;]*)',c)
    return m.group(1) if m else None
pool_paths=[l.strip() for l in open(sys.argv[1]) if l.strip()]
pool={}
for p in pool_paths:
    h=read_mf(p)
    if not h or 'Bundle-SymbolicName' not in h: continue
    bsn=h['Bundle-SymbolicName'].split(';')[0].strip()
    if bsn in pool: continue
    exp=[]
    for c in split_clauses(h.get('Export-Package','')):
        parts=[x.strip() for x in c.split(';')]
        names=[x for x in parts if '=' not in x]
        ver=attr(c,'version') or attr(c,'specification-version') or '0.0.0'
        for n in names: exp.append((n,V(ver)))
    pool[bsn]=dict(path=p,h=h,ver=V(h.get('Bundle-Version','0')),exp=exp)
chosen=[];todo=list(sys.argv[3:]);problems=[]
while todo:
    b=todo.pop(0)
    if b in chosen: continue
    if b not in pool: problems.append(('NO BUNDLE',b)); continue
    chosen.append(b); h=pool[b]['h']
    fh=h.get('Fragment-Host')
    if fh:
        n=fh.split(';')[0].strip()
        if n not in('system.bundle','org.eclipse.osgi'): todo.append(n)
    for c in split_clauses(h.get('Require-Bundle','')):
        n=c.split(';')[0].strip()
        if 'resolution:=optional' in c or n in('system.bundle','org.eclipse.osgi'): continue
        r=attr(c,'bundle-version')
        if n not in pool: problems.append((b,'Require-Bundle',c)); continue
        if not in_range(pool[n]['ver'],r): problems.append((b,'Require-Bundle VERSION',c,pool[n]['ver']))
        todo.append(n)
    for c in split_clauses(h.get('Import-Package','')):
        n=c.split(';')[0].strip()
        if 'resolution:=optional' in c or n in jdk or n.startswith('java.') or n in osgi_exports: continue
        r=attr(c,'version')
        provs=[(bb,v) for bb,d in pool.items() for (pn,v) in d['exp'] if pn==n]
        good=[bb for bb,v in provs if in_range(v,r)]
        if not good: problems.append((b,'Import-Package',c,provs)); continue
        pick=[g for g in good if g in chosen] or good
        todo.append(pick[0])
for b in chosen: print('B',b,'.'.join(map(str,pool[b]['ver'])),pool[b]['path'])
for p in problems: print('P',*p)
